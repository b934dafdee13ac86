/*
 * Callback that receives a changed value plus two int codes, type and code.
 */
package com.cz.meetprint.observe.base_observe;

public interface IObserver<T> {

     public void onChange(T o,int type,int code);
}
