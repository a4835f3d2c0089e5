package org.ixvarel.aces.tools.foundation.processors;

import com.valrono.javax.util.StatusValue;

/**
 * Status value describing the outcome of a validation, including the name of the
 * aspect that failed validation.
 */
public class ValidationResult extends StatusValue {

	/**
	 * Shared success instance; setAspect refuses to change it.
	 */
	public static final ValidationResult SUCCESS_RESULT = new ValidationResult();
	
	
	/** Name of aspect that has failed validation. */
	protected String aspect;
	
	
	public ValidationResult() {
		this(0);
	}

	public ValidationResult(int statusCode) {
		this(statusCode, null);
	}

	public ValidationResult(int statusCode, String message) {
		super(statusCode, message);
	}

	public String getAspect() {
		return this.aspect;
	}
	
	protected boolean isSuccessConstant() {
		return this == SUCCESS_RESULT || super.isSuccessConstant();
	}

	/**
	 * Status 1 marks a problem; the no-argument constructor uses status 0.
	 */
	public void reportProblem(String problemDescription) {
		setStatus(1);
		setMessage(problemDescription);
	}
	
	public void reportProblem(String aspect, String problemDescription) {
		// The aspect is set first, so on SUCCESS_RESULT the exception is thrown before the status
		// or message change.
		setAspect(aspect);
		reportProblem(problemDescription);
	}

	public void setAspect(String aspect) {
		if (isSuccessConstant())
			throw new IllegalStateException("Changing the SUCCESS_RESULT constant is not allowed");
		this.aspect = aspect;
	}

}
