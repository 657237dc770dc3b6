/*
 * Small working replacement for the Kakao link SDK: thrown when a link message misses a part.
 */
package com.kakao;

public class KakaoParameterException extends Exception {

	public KakaoParameterException(String message) {
		super(message);
	}
}
