package com.calnevel.indonesiafinancetoday.classes;

/**
 * Implements CompleteListener with a resultCallback that ignores its result.
 */
public class MyCustomCallback implements CompleteListener {

	@Override
	public void resultCallback(Long result) {
	}

}
