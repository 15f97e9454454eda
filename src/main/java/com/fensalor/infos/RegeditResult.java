package com.fensalor.infos;

/**
 * 注册、重置密码返回体
 */
public class RegeditResult {
}
