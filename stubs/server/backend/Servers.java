/*
 * Starts the stand-in servers (web backend on port 80, decoder service on 50001) once for a test
 * run or the start, and stops them at its end. Registered as a surefire JUnit listener.
 */
package backend;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

public class Servers extends RunListener {

	@Override
	public void testRunStarted(Description description) throws Exception {
		Backend.start(80);
		DecoderServer.start(50001);
	}

	@Override
	public void testRunFinished(Result result) {
		Backend.stop();
		DecoderServer.stop();
	}
}
