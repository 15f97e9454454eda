package com.fensalor.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图页面之间共享的已选图片
 */
public class Bimp {
	/** 最多可选的图片张数 */
	public static int loadmax = 9;
	/** 已选图片的本地路径，按选择先后排列 */
	public static List<String> drr = new ArrayList<String>();
}
