package app.test;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestResult;

/**
 * A Decorator for Tests.
 */
public class TestDecorator extends Assert implements Test {
	/**
	 * Must be set before any call, because every method delegates to it.
	 */
	protected Test test;


	/**
	 * The default run behaviour.
	 */
	public void runWrapped(TestResult result) {
		test.run(result);
	}

	/**
	 * Return the wrapped test
	 */
	public Test getTest() {
		return test;
	}

	@Override
	public int countTestCases() {
		return test.countTestCases();
	}

	@Override
	public void run(TestResult result) {
		// Goes through runWrapped so subclasses can add steps around the wrapped test.
		runWrapped(result);
	}

	@Override
	public String toString() {
		return test.toString();
	}
}
