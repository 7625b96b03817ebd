// Stand-in for the iFlytek speech evaluation service (not the real SDK): the result XML of one evaluation.
package com.iflytek.cloud;

public class EvaluatorResult {

	private final String resultString;

	public EvaluatorResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
