/*
 * Contract for adapters that take a data object of type K, through setData or updata.
 */
package com.fensalor.adapters;

public interface Adapter_IBaseData<K> {
     void updata(K data )  ;
     
     void  setData(K data );
}
