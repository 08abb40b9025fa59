package com.calnevel.indonesiafinancetoday.classes;

/**
 * Callback contract that hands a single Long result to whoever implements it.
 */
public interface CompleteListener {

	public void resultCallback(Long result);
}
