/*
 * Implements the ZXing Reader interface by sending image rows to a remote decoding service over a
 * raw TCP socket instead of decoding locally. Each decode call lazily opens the socket and starts
 * this object's run() as a listener thread, sends a text init request when _initRequested is set,
 * then samples up to three rows and sends them in a decode request. decode itself always ends with
 * NotFoundException. Any barcode the service reports is parsed in run() and passed to
 * MultiFormatReader.handleAsyncResultAsapHack. When run() ends it clears _socket, so the next
 * decode reconnects and re-initialises.
 */
package com.zalvaza.barcodescanner.oned;

import android.os.Build;

import com.zalvaza.barcodescanner.client.android.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.UUID;
import java.util.Vector;

public class BlurryOneDReader implements Reader, Runnable {

		/**
		 * Static and shared by all instances; set when a connection opens or init() is called,
		 * cleared once an init request is written.
		 */
		private static boolean _initRequested = true;
		/**
		 * Generated once per process by the first instance and sent as the device id in every
		 * request.
		 */
		private static String _guid = null;
		
	    private Socket _socket = null;
	    /**
	     * Dimensions of the last decoded image; run() reads them on its own thread to place the
	     * result points.
	     */
	    private int _width = 0;
	    private int _height = 0;

	    /**
	     * Creates a reader that can be used to find a barcode in a Bitmap.
	     */
	    public BlurryOneDReader() {
	        super();
	        
	        if (_guid == null) {
	        	_guid = UUID.randomUUID().toString();
	        }
	    }

	    /**
	     * Makes the next decode on any instance send an init request again.
	     */
	    public static void init() {
	    	_initRequested = true;
	    }
	    
	    /*
	     * @see com.google.zxing.Reader#decode(com.google.zxing.BinaryBitmap)
	     */
	    public Result decode(BinaryBitmap image) throws NotFoundException, FormatException {
	        return decode(image, null);
	    }

	    /*
	     * @see com.google.zxing.Reader#decode(com.google.zxing.BinaryBitmap, java.util.Hashtable)
	     */
	    public Result decode(BinaryBitmap image, Hashtable hints) throws NotFoundException, FormatException {
	    	try {
	    		return doDecode(image, hints);
	    	}
	    	catch(NotFoundException nfe) {
	    		throw nfe;
	    	}
	    }

	    private Result doDecode(BinaryBitmap image, Hashtable hints) throws NotFoundException {
	    	//////////////
	    	// Establish a connection if one is not already there
	    	//////////////
	        try {
	        	// Only one connection and listener thread exist at a time; run() resets _socket to
	        	// null when the stream ends or fails.
	        	if (_socket == null) {
	        		_socket = new Socket("decoder-dev.scanhost.example", 50001);
	        		_socket.setTcpNoDelay(true);
	        		_initRequested = true;

	        		new Thread(this).start();
	        	}
	        }
	        catch (Exception e) {
	        	// Connection failures are reported as "not found", so callers treat them like a
	        	// frame with no barcode.
	        	throw NotFoundException.getNotFoundInstance();
	        }
	        
	        //////////////
	        // Send an init request if we suspect a new connection
	        //////////////
	        if (_initRequested) {
	        	sendInitRequest();
	        	
	        	_initRequested = false;
	        }

	        //////////////
	        // Fetch some scan line data
	        //////////////
	        _width = image.getWidth();
	        _height = image.getHeight();

	        // Rows are picked around the middle: x=0 gives mid, x=1 gives mid-10, x=2 gives
	        // mid+10; for a height of 480 that is rows 240, 230 and 250.
	        int mid = _height >> 1;
	        int rowStep = 10;
	        int maxLines = 3;
	        Vector<ScanLine> scanLines = new Vector<ScanLine>();
	        	        
	        for (int x = 0; x < maxLines; x++) {
	            int interval = (x + 1) >> 1;
	            boolean isEven = (x & 0x00000001) == 0;
                int rowNumber = mid + (isEven ? interval : -interval) * rowStep;

	            // Stops at the first row outside the image; with a height of 5, mid is 2 and the
	            // next row would be -8, so only one line is sent.
	            if (rowNumber < 0 || rowNumber >= _height) {
	                break;
	            }
	        	
	            // copy the row, the bitmap may reuse its buffer
	            byte[] buffer = image.getRow(rowNumber);
	            byte[] row = new byte[buffer.length];
	            for (int i = 0; i < row.length; i++) {
	            	row[i] = buffer[i];
	            }
	            scanLines.addElement(new ScanLine(rowNumber, row));
	        }
	        
	        //////////////
	        // Send a scan request
	        //////////////
	        try {
	        	// Any failure while sending is swallowed, and the method still ends with
	        	// NotFoundException below.
	        	sendDecodeRequest(scanLines);
	        } 
	        catch(Exception e) {
	        	
	        }
	        
	        /////////////
	        // Results arrive asynchronously in run()
	        /////////////
	        throw NotFoundException.getNotFoundInstance();
	    }

	    /*
	     * @see com.google.zxing.Reader#reset()
	     */
	    public void reset() {
	    	
	    }
	    
	    /**
	     * Carriage return plus line feed ends each header line; an extra one ends a request.
	     */
	    private static byte[] NEW_LINE = { 0x0D, 0x0A };
	    
	    private void sendInitRequest() { 
	    	try {
	    		Socket socket = _socket;
	    		if (socket != null) {
	    			// The headers go into one 4096-byte buffer and are sent with a single write of
	    			// its used part.
	    			ByteBuffer send = ByteBuffer.allocate(4096);
	    			send.put("GET /init QP/1.0".getBytes());
	    			send.put(NEW_LINE);
	    			send.put("Host: decoder.scanhost.example:50001".getBytes());
	    			send.put(NEW_LINE);
	    			send.put(("User-Agent: " + getUserAgent()).getBytes());
	    			send.put(NEW_LINE);
	    			send.put(("Authorization: " + CaptureActivity.PACKAGE_NAME).getBytes());
	    			send.put(NEW_LINE);
	    			send.put("Boundary-Detection: False".getBytes());
	    			send.put(NEW_LINE);
	    			send.put("Debug: False".getBytes());
	    			send.put(NEW_LINE);
	    			send.put("Format: Grayscale".getBytes());
	    			send.put(NEW_LINE);
	    			send.put(("Device-ID: " + _guid).getBytes());
	    			send.put(NEW_LINE);
	    			// The second line break leaves a blank line that ends the header block.
	    			send.put(NEW_LINE);
	    			     			
	    			OutputStream out = socket.getOutputStream();
	                out.write(send.array(), 0, send.position());
	    		}
	    	}
	    	catch(IOException ioe) {
	        	
	        }
	    }
	    
	    private void sendDecodeRequest(Vector<ScanLine> scanLines) {
	    	try {
	    		Socket socket = _socket;
	    		if (socket != null) {
	    			// room for the headers and the grey bytes of each scan line (_width bytes a line)
	    			ByteBuffer send = ByteBuffer.allocate(4096 + (scanLines == null ? 0 : scanLines.size() * _width));
	    			send.put("TRY-DECODE QP/1.0".getBytes());
	    			send.put(NEW_LINE);
	    			send.put(("Device-ID: " + _guid).getBytes());
	    			send.put(NEW_LINE);
	    			
	    			if (scanLines != null && scanLines.size() > 0) {
	    				Iterator<ScanLine> iterator = scanLines.iterator();
	    				
	    				while(iterator.hasNext()) {
	    					ScanLine scanLine = iterator.next();
	    					
	    					// Each line is framed as "X-<byte count>-<row index>:", then its raw
	    					// grey bytes and CRLF; a 640-byte row 240 starts with "X-640-240:".
	    					send.put("X-".getBytes());
	    					send.put((scanLine.Data.length + "-").getBytes());
	    					send.put((scanLine.Index + ":").getBytes());
	    					send.put(scanLine.Data);
	    					send.put(NEW_LINE);
	    				}
	    			}

	    			// A final blank line marks the end of the request.
	    			send.put(NEW_LINE);
	        
	    			OutputStream out = socket.getOutputStream();
	    			out.write(send.array(), 0, send.position());
	    		}
	    	}
	    	catch(IOException ioe) {
	        	
	        }
	    }
	    
	    /**
	     * Builds a one-line agent string from the capture activity's static labels and device
	     * fields; nulls become the text "null" and spaces are stripped, so only the format's
	     * spaces separate fields.
	     */
	    private String getUserAgent() {
	    	String application = CaptureActivity.APPLICATION_LABEL != null ? CaptureActivity.APPLICATION_LABEL : "null";
	    	application = application.replaceAll(" ", "");
	    	
	    	String application_ver = CaptureActivity.PACKAGE_VERSION != null ? CaptureActivity.PACKAGE_VERSION : "null";
	    	application_ver = application_ver.replaceAll(" ", "");
	    	
	    	String package_name = CaptureActivity.PACKAGE_NAME != null ? CaptureActivity.PACKAGE_NAME : "null";
	    	package_name = package_name.replaceAll(" ", "");
	    	
	    	String devicemanufacturer = Build.DEVICE != null ? Build.DEVICE : "null";
	    	devicemanufacturer = devicemanufacturer.replaceAll(" ", "");
	    	
	    	String osversion = Build.VERSION.SDK != null ? Build.VERSION.SDK : "null";
	    	osversion = osversion.replaceAll(" ", "");

	    	String scanner = CaptureActivity.SCANNER_VERSION != null ? CaptureActivity.SCANNER_VERSION : "null";
	    	scanner = scanner.replaceAll(" ", "");
	    	
	    	String adSDK = "0.0.0";
	    	
	    	return String.format("%s-v%s %s %s AndroidSDKv%s ScannerSDK-v%s AdOnsSDK-v%s", application, application_ver, package_name, devicemanufacturer, osversion, scanner, adSDK);
	    }

		/*
		 * @see java.lang.Runnable#run()
		 */
		public void run() {
			try {
				// Starts at 1 so the loop runs at least once; a read returning -1 at end of stream
				// ends it.
				int length = 1;
				byte[] buffer = new byte[4096];
				InputStream in;
				
				if (_socket != null) {
					in = _socket.getInputStream();
					
					while (length > 0) {
						length = in.read(buffer, 0, buffer.length);
						
						if (length > 0) {
							// Each chunk is searched on its own, so the "Barcode:" header and its
							// CRLF must arrive in the same read.
							String response = new String(buffer, 0, length);
							
							// An unauthorized reply stops listening, and the socket is then
							// closed.
							if (!response.contains("401 Unauthorized")) {
								int start = response.indexOf("Barcode:");
								
								if (start >= 0) {
									start += "Barcode:".length();
									// The text between "Barcode:" and the next CRLF, trimmed, is
									// the value; "Barcode: 123\r\n" yields "123".
									int end = response.indexOf("\r\n", start+1);
									
									if (end >= 0) {
										String barcodeData = response.substring(start, end).trim();
										
										if (barcodeData != null && barcodeData.length() != 0) {
								        	// Result points sit 20 pixels in from each side at
								        	// mid-height of the last image, and the format is
								        	// always reported as EAN_13.
								        	Result result = new Result(barcodeData, null, 
								        								new ResultPoint[] { 
									        								new ResultPoint(20.0f, _height / 2), 
									        								new ResultPoint(_width - 20, _height / 2) 
								        								}, 
							        							BarcodeFormat.EAN_13);
									        								
								        	MultiFormatReader.handleAsyncResultAsapHack(result);
										}
									}
								}
							}
							else {
								break;
							}
						}
					} 
					
					_socket.close();
				}
			}
			catch (IOException e) {
				try {
					_socket.close();
				}
				catch (IOException ioe) {
				}
			}
			finally {
				// Clearing the field lets the next doDecode open a fresh connection and send a new
				// init request.
				_socket = null;
			}
		}

		/**
		 * One sampled row: its row number and a private copy of its bytes.
		 */
		private class ScanLine {
			public int Index;
			public byte[] Data;
			public ScanLine(int index, byte[] data) {
				Index = index;
				Data = data;
			}
		}
}
