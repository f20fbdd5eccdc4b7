/*
 * Stand-in for the bar code decoder service (decoder-dev.scanhost.example:50001). It reads
 * BlurryOneDReader's QP/1.0 requests: "GET /init" with its headers, then "TRY-DECODE" requests
 * whose "X-<length>-<row>:" headers carry the raw grey bytes of scan lines. Each request is answered "QP/1.0 200 OK", with
 * "Barcode: <text>" when one of the lines holds a Code 128 bar code; on a connection that sent no init, with
 * "QP/1.0 401 Unauthorized".
 */
package backend;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

final class DecoderServer {

	/** Code 128 bar and space widths (in modules) of the values 0-106; the stop's last bar is left off. */
	private static final String PATTERNS = "212222222122222221121223121322131222122213122312132212221213221312231212112232122132122231113222"
			+ "123122123221223211221132221231213212223112312131311222321122321221312212322112322211212123212321"
			+ "232121111323131123131321112313132113132311211313231113231311112133112331132131113123113321133121"
			+ "313121211331231131213113213311213131311123311321331121312113312311332111314111221411431111111224"
			+ "111422121124121421141122141221112214112412122114122411142112142211241211221114413111241112134111"
			+ "111242121142121241114212124112124211411212421112421211212141214121412121111143111341131141114113"
			+ "114311411113411311113141114131311141411131211412211214211232233111";

	private static ServerSocket server;

	static void start(int port) throws Exception {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Socket socket = server.accept();
					Thread connection = new Thread(() -> serve(socket));
					connection.setDaemon(true);
					connection.start();
				}
			} catch (IOException e) {
				// stopped
			}
		});
		accept.setDaemon(true);
		accept.start();
	}

	static void stop() {
		try {
			server.close();
		} catch (IOException e) {
			// already closed
		}
	}

	private static void serve(Socket socket) {
		try (socket) {
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			OutputStream out = socket.getOutputStream();
			boolean init = false;
			for (String request; (request = head(in)) != null;) {
				init |= request.startsWith("GET /init");
				String barcode = null;
				for (String header; (header = head(in)) != null && !header.isEmpty();) {
					if (header.startsWith("X-")) {
						byte[] line = new byte[Integer.parseInt(header.split("[-:]")[1]) + 2];
						in.readFully(line);
						if (barcode == null) {
							barcode = decode(line, line.length - 2);
						}
					}
				}
				String answer = !init ? "QP/1.0 401 Unauthorized\r\n\r\n" : "QP/1.0 200 OK\r\n" + (barcode == null ? "" : "Barcode: " + barcode + "\r\n") + "\r\n";
				out.write(answer.getBytes(StandardCharsets.US_ASCII));
			}
		} catch (IOException | RuntimeException e) {
			// the client went away or sent what this service does not read
		}
	}

	/** A request or header line without its CRLF; a scan line header ends at its colon (raw bytes follow). */
	private static String head(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int c; (c = in.read()) >= 0;) {
			if (c == '\n') {
				return line.toString().trim();
			}
			line.append((char) c);
			if (c == ':' && line.indexOf("X-") == 0) {
				return line.toString();
			}
		}
		return null;
	}

	/** The text of the first Code 128 bar code (dark bars on light) in a line of grey bytes, or null. */
	private static String decode(byte[] grey, int length) {
		int min = 255;
		int max = 0;
		for (int i = 0; i < length; i++) {
			min = Math.min(min, grey[i] & 0xff);
			max = Math.max(max, grey[i] & 0xff);
		}
		if (max - min < 64) {
			return null;
		}
		// widths of the light and dark runs, light first (the bars are at the odd indices), from
		// edges found to a fraction of a pixel where the grey crosses the middle level
		float level = (min + max) / 2f;
		float[] runs = new float[length + 1];
		int n = (grey[0] & 0xff) < level ? 1 : 0;
		float edge = 0;
		for (int i = 1; i < length; i++) {
			int a = grey[i - 1] & 0xff;
			int b = grey[i] & 0xff;
			if (a < level != b < level) {
				float x = i - 0.5f + (level - a) / (b - a);
				runs[n++] = x - edge;
				edge = x;
			}
		}
		runs[n] = length - edge;
		for (int at = 1; at + 6 <= n; at += 2) {
			String text = decode(runs, at, n + 1);
			if (text != null) {
				return text;
			}
		}
		return null;
	}

	/** Reads from a start symbol at run {@code at} to the stop, checking the check symbol. */
	private static String decode(float[] runs, int at, int n) {
		int set = symbol(runs, at) - 103;
		if (set < 0 || set > 2) {
			return null;
		}
		StringBuilder text = new StringBuilder();
		int sum = set + 103;
		int position = 0;
		int last = -1;
		for (int i = at + 6; i + 6 <= n; i += 6) {
			int value = symbol(runs, i);
			if (value < 0) {
				return null;
			}
			if (value == 106) {
				return last >= 0 && sum % 103 == last ? text.toString() : null;
			}
			if (last >= 0) {
				sum += ++position * last;
				set = append(text, set, last);
			}
			last = value;
		}
		return null;
	}

	/** Adds a value's characters in code set A (0), B (1) or C (2); returns the code set that follows. */
	private static int append(StringBuilder text, int set, int value) {
		if (set == 2 && value < 100) {
			text.append(value / 10).append(value % 10);
		} else if (set < 2 && value < 96) {
			text.append((char) (set == 0 && value >= 64 ? value - 64 : value + 32));
		} else if (value == 99) {
			return 2;
		} else if (value == 100 && set != 1) {
			return 1;
		} else if (value == 101 && set != 0) {
			return 0;
		}
		return set;
	}

	/** The value whose widths are nearest to the six runs from {@code i}; -1 if all are 1.5 modules or more off. */
	private static int symbol(float[] runs, int i) {
		float total = 0;
		for (int k = 0; k < 6; k++) {
			total += runs[i + k];
		}
		int best = -1;
		float bestVariance = 1.5f;
		for (int value = 0; value < 107; value++) {
			float variance = 0;
			for (int k = 0; k < 6; k++) {
				variance += Math.abs(runs[i + k] * 11 / total - (PATTERNS.charAt(value * 6 + k) - '0'));
			}
			if (variance < bestVariance) {
				bestVariance = variance;
				best = value;
			}
		}
		return best;
	}
}
