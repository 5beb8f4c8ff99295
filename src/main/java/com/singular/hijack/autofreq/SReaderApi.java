package com.singular.hijack.autofreq;

import android.media.AudioRecord;
import android.media.AudioTrack;

import java.security.SecureRandom;
import java.util.concurrent.TimeoutException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class SReaderApi {
	public static final String TAG = "SReaderApi";

	private static SReaderApi instance = new SReaderApi();

	int sampleRate = 0;
	final Object waitLock = new Object();
	int statusCode;
	int subStatus = 0;
	int[] responseData = null;
	String errorString = "";
	boolean running = false;
	boolean muted = false;

	public boolean changefrequency1 = false;
	public String read;
	public String save;

	public SReaderApi() {
		subStatus = 0;
		statusCode = 0;
	}

	private int[] inputBuffer = new int[4096];
	private int inputRead = 0;
	private int inputWrite = 0;
	private int[] commandBuffer = new int[4096];
	int commandRead = 0;
	int commandWrite = 0;
	ResponseHandler handler = null;

	private LooperThread controlThread = null;
	private ReadThread readThread = null;
	private WriteThread writeThread = null;

	private String mainKey = "PLACEHOLDER_KEY_";

	private String workingKey = null;

	final String buildErrorString() {
		errorString = "Unkown";
		switch (statusCode) {
		case 0x90:
			if (subStatus == 0) // ACK=0x90h
				errorString = "ACK";
			else if (subStatus == 1)
				errorString = "Power On ACK";
			else if (subStatus == 2)
				errorString = "Card Data ready ACK";
			break;
		case 0x6F: // File Empty Error=0x6Fh
			if (subStatus == 0x10) // T1 Empty=10h or T2 Empty=20h or T3
									// Empty=40h or T1,T2 Empty
									// 30 or T2,T3 Empty=60h or T1,T3 Empty=50h
				errorString = "T1 Empty";
			else if (subStatus == 0x20)
				errorString = "T2 Empty";
			else if (subStatus == 0x40)
				errorString = "T3 Empty";
			else if (subStatus == 0x30)
				errorString = "T1,T2 Empty";
			else if (subStatus == 0x60)
				errorString = "T2,T3 Empty";
			else if (subStatus == 0x50)
				errorString = "T1,T3 Empty";
			else if (subStatus == 1)
				errorString = "T1 Error";
			else if (subStatus == 2)
				errorString = "T2 Error";
			else if (subStatus == 4)
				errorString = "T3 Error";
			else if (subStatus == 3)
				errorString = "T1,T2 Error";
			else if (subStatus == 6)
				errorString = "T2,T3 Error";
			else if (subStatus == 5)
				errorString = "T1,T3 Error";
			else if (subStatus == 7)
				errorString = "T1,T2,T3 Error";
			else
				errorString = "Data Error in Decode";
			break;
		case 0x6E: // Command length Error=0x6Eh
			if (subStatus == 0)
				errorString = "Command length Error";
			break;
		case 0x6D: // Command Instruction Error=0x6Dh
			if (subStatus == 0)
				errorString = "Command Instruction Error";
			break;
		case 0x57: // Command EDC Error=0x57h
			if (subStatus == 0)
				errorString = "Command EDC Error";
			break;
		case 0x50: // Response Timeout=0x50h
			if (subStatus == 0)
				errorString = "Response Timeout";
			break;
		default:
			break;
		}
		return errorString;
	}

	/**
	 * [DES Decryption: ECB NoPadding]
	 * 
	 * @param key
	 *            key string, used as raw bytes
	 * @param src
	 *            soruce data, data length must be multiple of 8, hex format
	 * @return des decrypted data, hex format
	 */
	private String desDecrypt(String key, String src) {
		String desDecryString = null;
		byte keyBytes[] = key.getBytes();
		if (keyBytes != null)
			try {

				SecureRandom sr = new SecureRandom();
				DESKeySpec dks = new DESKeySpec(keyBytes);
				SecretKeyFactory keyFactory = SecretKeyFactory
						.getInstance("DES");
				SecretKey securekey = keyFactory.generateSecret(dks);
				Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
				cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
				byte encryData[] = cipher.doFinal(hexToBytes(src));
				desDecryString = bytesToHex(encryData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		return desDecryString;
	}

	private static String bytesToHex(byte[] src) {
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < src.length; ++i) {
			String str = Integer.toHexString(src[i] & 0xFF);
			if (str.length() == 1) {
				str = '0' + str;
			}
			stringBuffer.append(str.toUpperCase());
		}
		return stringBuffer.toString();
	}

	private void sendHandlerMessage(int bytesReceived) {
		if (running) {
			if (handler != null)
				handler.sendMessage(handler.obtainMessage(0, bytesReceived, 0));
		}
	}

	static void clearStatusCode(SReaderApi api, int value) {
		api.statusCode = 0;
	}

	static void clearResponseData(SReaderApi api, int[] packet) {
		api.responseData = null;
	}

	/**
	 * Parses a reader response: 0x1C, length (2 bytes), data, status, sub
	 * status, 0x3F, checksum.
	 * 
	 * @return true if the end marker and the checksum match
	 */
	static boolean parseResponse(SReaderApi api, int[] packet, int count) {
		boolean valid = false;
		api.responseData = null;
		if (count >= 3 && packet[0] == 0x1C) {
			int dataLength = (packet[1] & 0xff00) << 8 | packet[2] & 0xff;
			if (dataLength >= 2) {
				int marker;
				int checksum;
				int dataEdc;
				if (dataLength != 2) {
					if (packet.length - 3 < dataLength) {
						return valid;
					}
					api.responseData = new int[dataLength - 2];
					System.arraycopy(packet, 3, api.responseData, 0,
							dataLength - 2);
					dataEdc = 0;
					for (int i = 0; i < dataLength - 2; i++) {
						dataEdc ^= api.responseData[i];
					}
					api.statusCode = packet[dataLength + 1];
					api.subStatus = packet[dataLength + 2];
					if (count > dataLength + 3) {
						marker = packet[dataLength + 3];
						if (count > dataLength + 4) {
							checksum = packet[dataLength + 4];
						} else {
							checksum = 0;
						}
					} else {
						marker = 0;
						checksum = 0;
					}
				} else {
					api.statusCode = packet[3];
					api.subStatus = packet[4];
					if (count > 5) {
						marker = packet[5];
						if (count > 6) {
							checksum = packet[6];
							dataEdc = 0;
						} else {
							dataEdc = 0;
							checksum = 0;
						}
					} else {
						marker = 0;
						dataEdc = 0;
						checksum = 0;
					}
				}
				if (marker == 0x3F
						&& checksum == (marker
								^ (api.statusCode ^ 0x1C ^ api.subStatus)
								^ packet[1] ^ packet[2] ^ dataEdc)) {
					valid = true;
				}
			}
		}
		return valid;
	}

	private static byte[] hexToBytes(String src) {
		if (src != null && src.length() > 0) {
			byte[] baKeyword = new byte[src.length() / 2];
			for (int i = 0; i < (src.length() / 2); ++i) {
				baKeyword[i] = (byte) ((Integer.parseInt(
						src.substring(i * 2, (i * 2) + 1), 16) << 4) + Integer
						.parseInt(
								src.substring((i * 2) + 1, (i * 2) + 2), 16));
			}
			return baKeyword;
		} else
			return null;
	}

	private String responseToHex() {
		if (responseData == null)
			return null;
		String hex = "";
		for (int i = 0; i < responseData.length; i++)
			hex += Integer.toHexString((0xffffff00 | responseData[i]))
					.substring(6);
		return hex;
	}

	/**
	 * [TripleDES Encryption / ECB NoPadding]
	 * 
	 * @param key
	 *            key string, used as raw bytes
	 * @param src
	 *            hex format
	 * @return hex format
	 */
	private String tripleDesEncrypt(String key, String src) {
		String encryString = null;
		byte keyBytes[] = key.getBytes();
		byte key3Bytes[] = null;
		if (keyBytes.length == 16) {

			key3Bytes = new byte[24];
			System.arraycopy(keyBytes, 0, key3Bytes, 0, 16);
			System.arraycopy(keyBytes, 0, key3Bytes, 16, 8);
		} else
			key3Bytes = keyBytes;
		try {
			SecretKey securekey = new SecretKeySpec(key3Bytes, "DESede");
			Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, securekey);
			byte encryData[] = cipher.doFinal(hexToBytes(src));
			encryString = bytesToHex(encryData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryString;
	}

	static void clearSubStatus(SReaderApi api, int value) {
		api.subStatus = 0;
	}

	private static byte[] trimAtTerminator(byte[] data) {
		int pause = 0;
		while (pause < data.length && data[pause] != -1)
			pause++;
		if (pause != data.length) {
			byte[] temp = new byte[pause];
			System.arraycopy(data, 0, temp, 0, temp.length);
			return temp;
		}
		return data;
	}

	private String responseToAscii() {
		if (responseData == null)
			return null;
		String ascii = "";
		for (int i = 0; i < responseData.length; i++)
			ascii = ascii
					+ ((char) (responseData[i] & 0xff));
		return ascii;
	}

	static void notifyBytesReceived(SReaderApi api, int bytesReceived) {
		api.sendHandlerMessage(bytesReceived);
	}

	public static SReaderApi getSreaderInstance() {
		return instance;
	}

	public void Cancel() {
		if (running) {
			int[] data = { 0x1B, 0x81, 0, 0, 0x2F, 0xB5 };
			synchronized (this) {
				write_command(data, data.length);
			}
			synchronized (waitLock) {
				try {
					long lastTime = System.currentTimeMillis();
					waitLock.wait(3000);
					if (System.currentTimeMillis() - lastTime >= 3000)
						throw new TimeoutException();
					if (statusCode != 0x90)
						;
				} catch (Exception ex) {
				}
			}
			sendHandlerMessage(-1);
			inputRead = inputWrite = commandRead = commandWrite = 0;
		}
	}

	/**
	 * [GenerateWorkingKey]
	 * 
	 * @param src
	 *            encrypted data, hex format
	 * @param rand10
	 *            random data, hex format
	 * @return workingkey (hex format)
	 */
	public String GenerateWorkingKey(String src, String rand10) {
		String wKey = null;
		workingKey = desDecrypt(mainKey, src);
		if (workingKey.length() == 8 * 2 && rand10.length() == 8 * 2) {
			byte[] baRand = hexToBytes(rand10);
			byte[] baW = hexToBytes(workingKey);

			byte[] work = new byte[8];
			for (int i = 0; i <= 7; i++)
				work[i] = (byte) (i < 4 ? (baRand[3 - i] ^ baW[4 + i])
						: (baRand[i] ^ baW[7 - i]));
			wKey = tripleDesEncrypt(mainKey, bytesToHex(work));

			byte[] temp = hexToBytes(wKey);
			byte[] ba = new byte[16];
			System.arraycopy(temp, 0, ba, 0, 8);
			System.arraycopy(mainKey.getBytes(), mainKey.length() - 8, ba, 8, 8);
			wKey = bytesToHex(ba);
		}
		return wKey;
	}

	public String GetErrorString() {
		return errorString;
	}

	/**
	 * [GetKSN]
	 * 
	 * @param timeout
	 *            in ms
	 * @return hex format
	 */
	public String GetKSN(long timeout) {
		String ksn = null;
		if (running) {
			int[] data = { 0x1B, 0x32, 0, 0, 0x2F, 0x06 };
			synchronized (this) {
				write_command(data, data.length);
			}
			synchronized (waitLock) {
				try {
					long lastTime = System.currentTimeMillis();
					waitLock.wait(timeout);
					if (System.currentTimeMillis() - lastTime >= timeout)
						throw new TimeoutException();
				} catch (Exception ex) {
					throw sneakyThrow(ex);
				}
			}
			ksn = responseToHex();
		}
		return ksn;
	}

	/**
	 * [GetMainKey]
	 * 
	 * @return main key
	 */
	public String GetMainKey() {
		return mainKey;
	}

	/**
	 * [GetRandom]
	 * 
	 * @param timeout
	 *            in ms
	 * @return hex format
	 */
	public String GetRandom(long timeout) {
		String random = null;
		if (running) {
			int[] data = { 0x1B, 0x33, 0, 0, 0x2F, 0x07 };
			synchronized (this) {
				write_command(data, data.length);
			}
			synchronized (waitLock) {
				try {
					long lastTime = System.currentTimeMillis();
					waitLock.wait(timeout);
					if (System.currentTimeMillis() - lastTime >= timeout)
						throw new TimeoutException();
				} catch (Exception ex) {
					throw sneakyThrow(ex);
				}
			}
			random = responseToHex();
		}
		return random;
	}

	/**
	 * [GetT1HolderName_Exd]
	 * 
	 * @param timeout
	 *            in ms
	 * @return hex format
	 */
	public String GetT1HolderName_Exd(long timeout) {
		String t1HN_Exd = null;
		if (running) {
			int[] data = { 0x1B, 0x43, 0, 0, 0x2F, 0x77 };
			synchronized (this) {
				write_command(data, data.length);
			}
			synchronized (waitLock) {
				try {
					long lastTime = System.currentTimeMillis();
					waitLock.wait(timeout);
					if (System.currentTimeMillis() - lastTime >= timeout)
						throw new TimeoutException();
				} catch (Exception ex) {
					throw sneakyThrow(ex);
				}
			}
			t1HN_Exd = responseToHex();
		}
		return t1HN_Exd;
	}

	/**
	 * [GetT1PAN]
	 * 
	 * @param timeout
	 *            in ms
	 * @return hex format
	 */
	public String GetT1PAN(long timeout) {
		String t1PAN = null;
		if (running) {
			int[] data = { 0x1B, 0x42, 0, 0, 0x2F, 0x76 };
			synchronized (this) {
				write_command(data, data.length);
			}
			synchronized (waitLock) {
				try {
					long lastTime = System.currentTimeMillis();
					waitLock.wait(timeout);
					if (System.currentTimeMillis() - lastTime >= timeout)
						throw new TimeoutException();
				} catch (Exception ex) {
					throw sneakyThrow(ex);
				}
			}
			t1PAN = responseToHex();
		}
		return t1PAN;
	}

	/**
	 * [GetT2Exd]
	 * 
	 * @param timeout
	 *            in ms
	 * @return hex format
	 */
	public String GetT2Exd(long timeout) {
		String t2_Exd = null;
		if (running) {
			int[] data = { 0x1B, 0x45, 0, 0, 0x2F, 0x79 };
			synchronized (this) {
				write_command(data, data.length);
			}
			synchronized (waitLock) {
				try {
					long lastTime = System.currentTimeMillis();
					waitLock.wait(timeout);
					if (System.currentTimeMillis() - lastTime >= timeout)
						throw new TimeoutException();
				} catch (Exception ex) {
					throw sneakyThrow(ex);
				}
			}
			t2_Exd = responseToHex();
		}
		return t2_Exd;
	}

	/**
	 * [GetT2PAN]
	 * 
	 * @param timeout
	 *            in ms
	 * @return hex format
	 */
	public String GetT2PAN(long timeout) {
		String t2pan = null;
		if (running) {
			int[] data = { 0x1B, 0x44, 0, 0, 0x2F, 0x78 };
			synchronized (this) {
				write_command(data, data.length);
			}
			synchronized (waitLock) {
				try {
					long lastTime = System.currentTimeMillis();
					waitLock.wait(timeout);
					if (System.currentTimeMillis() - lastTime >= timeout)
						throw new TimeoutException();
				} catch (Exception ex) {
					throw sneakyThrow(ex);
				}
			}
			t2pan = responseToHex();
		}
		return t2pan;
	}

	/**
	 * [GetVersion]
	 * 
	 * @param timeout
	 *            in ms
	 * @return ascii format
	 */
	public String GetVersion(long timeout) {
		String version = null;
		if (running) {
			int[] data = { 0x1B, 0x31, 0, 0, 0x2F, 0x05 };
			synchronized (this) {
				write_command(data, data.length);
			}
			synchronized (waitLock) {
				try {
					long lastTime = System.currentTimeMillis();
					waitLock.wait(timeout);
					if (System.currentTimeMillis() - lastTime >= timeout)
						throw new TimeoutException();
				} catch (Exception ex) {
					throw sneakyThrow(ex);
				}
			}
			version = responseToAscii();
		}
		return version;
	}

	public boolean Init() {
		try {
			controlThread = new LooperThread(this, (byte) 0);
			readThread = new ReadThread(this);
			writeThread = new WriteThread(this);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * [Initial]
	 * 
	 * @param timeout
	 *            in ms
	 * @return true if the reader answered AA, null if not running
	 */
	public Boolean Initial(long timeout) {
		Boolean result = null;
		if (running) {
			int[] data = { 0xAA };
			synchronized (this) {
				write_command(data, data.length);
			}
			synchronized (waitLock) {
				try {
					long lastTime = System.currentTimeMillis();
					waitLock.wait(timeout);
					if (System.currentTimeMillis() - lastTime >= timeout)
						throw new TimeoutException();
				} catch (Exception ex) {
					throw sneakyThrow(ex);
				}
			}
			result = ("AA".equalsIgnoreCase(responseToHex()));
		}
		return result;
	}

	/**
	 * [InputHeader]
	 * 
	 * @param length
	 *            number of header codes
	 * @param header10
	 *            header codes
	 * @return status text
	 */
	public String InputHeader(int length, int[] header10) {
		String result = null;
		if (running) {
			int[] data = new int[6 + length];
			data[0] = 0x1B;
			data[1] = 0x46;
			data[2] = 0x00;
			data[3] = (length);

			int edc = 0x72 ^ data[3];
			for (int i = 0; i < length; i++) {
				data[4 + i] = header10[i];
				edc ^= data[4 + i];
				if (data[4 + i] >= 0xFF || data[4 + i] < 0x20)
					return "Error input !!!\n\nPlease input ascii printable characters"
							+ " or codes 20(hex) to 7E(hex)...)";
			}

			data[4 + length] = 0x2F;
			data[5 + length] = edc;
			synchronized (this) {
				write_command(data, data.length);
			}
			synchronized (waitLock) {
				try {
					waitLock.wait();
				} catch (Exception ex) {
				}
			}
			result = buildErrorString();
		}
		return result;
	}

	/**
	 * [InputHeader20_1]
	 * 
	 * @param length
	 *            number of header codes
	 * @param header20
	 *            header codes
	 * @return status text
	 */
	public String InputHeader20_1(int length, int[] header20) {
		String result = null;
		if (running) {
			int[] data = new int[6 + length];
			data[0] = 0x1B;
			data[1] = 0x47;
			data[2] = 0x00;
			data[3] = (length);

			int edc = 0x73 ^ data[3];
			for (int i = 0; i < length; i++) {
				data[4 + i] = header20[i];
				edc ^= data[4 + i];
				if (data[4 + i] >= 0xFF || data[4 + i] < 0x20)
					return "Error input !!!\n\nPlease input ascii printable characters"
							+ " or codes 20(hex) to 7E(hex)...)";
			}

			data[4 + length] = 0x2F;
			data[5 + length] = edc;
			synchronized (this) {
				write_command(data, data.length);
			}
			synchronized (waitLock) {
				try {
					waitLock.wait();
				} catch (Exception ex) {
				}
			}
			result = buildErrorString();
		}
		return result;
	}

	/**
	 * [InputHeader20_2]
	 * 
	 * @param length
	 *            number of header codes
	 * @param header20
	 *            header codes
	 * @return status text
	 */
	public String InputHeader20_2(int length, int[] header20) {
		String result = null;
		if (running) {
			int[] data = new int[6 + length];
			data[0] = 0x1B;
			data[1] = 0x48;
			data[2] = 0x00;
			data[3] = (length);

			int edc = 0x7C ^ data[3];
			for (int i = 0; i < length; i++) {
				data[4 + i] = header20[i];
				edc ^= data[4 + i];
				if (data[4 + i] >= 0xFF || data[4 + i] < 0x20)
					return "Error input !!!\n\nPlease input ascii printable characters"
							+ " or codes 20(hex) to 7E(hex)...)";
			}

			data[4 + length] = 0x2F;
			data[5 + length] = edc;
			synchronized (this) {
				write_command(data, data.length);
			}
			synchronized (waitLock) {
				try {
					waitLock.wait();
				} catch (Exception ex) {
				}
			}
			result = buildErrorString();
		}
		return result;
	}

	/**
	 * [InputTest]
	 * 
	 * @param length
	 *            number of test codes
	 * @param testData
	 *            test codes
	 * @param timeout
	 *            in ms
	 * @return ascii format
	 */
	public String InputTest(int length, int[] testData, long timeout) {
		String str = null;
		if (running) {
			int[] data = new int[6 + length];
			data[0] = 0x1B;
			data[1] = 0x49;
			data[2] = 0x00;
			data[3] = (length);

			int edc = 0x7D ^ data[3];
			for (int i = 0; i < length; i++) {
				data[4 + i] = testData[i];
				edc ^= data[4 + i];
				if (data[4 + i] >= 0xFF || data[4 + i] < 0x20)
					return "Error input !!!\n\nPlease input ascii printable characters"
							+ " or codes 20(hex) to 7E(hex)...)";
			}

			data[4 + length] = 0x2F;
			data[5 + length] = edc;
			synchronized (this) {
				write_command(data, data.length);
			}
			synchronized (waitLock) {
				try {
					long lastTime = System.currentTimeMillis();
					waitLock.wait(timeout);
					if (System.currentTimeMillis() - lastTime >= timeout)
						throw new TimeoutException();
				} catch (Exception ex) {
					throw sneakyThrow(ex);
				}
			}
			str = responseToAscii();
		}
		return str;
	}

	/**
	 * [ReadCard]
	 * 
	 * @param timeout
	 *            in ms
	 * @return hex format
	 */
	public String ReadCard(long timeout) {
		String cardHex = null;
		if (running) {
			int[] data = { 0x1B, 0x41, 0, 0, 0x2F, 0x75 };
			synchronized (this) {
				write_command(data, data.length);
			}
			synchronized (waitLock) {
				try {
					long lastTime = System.currentTimeMillis();
					waitLock.wait(timeout);
					if (System.currentTimeMillis() - lastTime >= timeout)
						throw new TimeoutException();
				} catch (Exception ex) {
					throw sneakyThrow(ex);
				}
			}
			cardHex = responseToHex();
		}
		return cardHex;
	}

	/**
	 * [SetMainKey]
	 * 
	 * @param str
	 *            main key to set
	 */
	public void SetMainKey(String str) {
		mainKey = str;
	}

	public void SetMute(boolean isMute) {
		muted = isMute;
	}

	public void Start() {
		if (isInit()) {
			if (!running) {
				synchronized (this) {
					running = true;
					inputRead = inputWrite = commandRead = commandWrite = 0;
				}
				controlThread.start();
				readThread.start();
				writeThread.start();
			}
		}
	}

	public void Stop() {
		if (isInit()) {
			if (running) {
				synchronized (this) {
					running = false;
				}
				readThread.interrupt();
				writeThread.interrupt();
				synchronized (waitLock) {
					waitLock.notifyAll();
				}
				controlThread.quitLooper();
				try {
					if (readThread != null) {
						synchronized (readThread.lock) {
							if (readThread != null
									&& readThread.audioRecord != null) {
								if (AudioRecord.RECORDSTATE_STOPPED != readThread.audioRecord
										.getRecordingState()) {
									readThread.audioRecord.

									stop();
								}
								readThread.audioRecord.release();
								readThread.audioRecord = null;
							}
						}
					}
				} catch (Exception e) {
				} finally {
					readThread = null;
				}

				try {
					if (writeThread != null) {
						synchronized (writeThread.lock) {
							if (writeThread != null
									&& writeThread.audioTrack != null) {
								if (AudioTrack.PLAYSTATE_STOPPED != writeThread.audioTrack
										.getPlayState())
									writeThread.audioTrack.stop();
								writeThread.audioTrack.release();
								writeThread.audioTrack = null;
							}
						}
					}
				} catch (Exception e) {
				} finally {
					writeThread = null;
				}
			}
		}
	}

	/**
	 * [TriDesDecryption ECB NoPadding]
	 * 
	 * @param key
	 *            key, hex format
	 * @param src
	 *            source data, data length must be multiple of 8, hex format
	 * @return 3 des decrypted data, hex format
	 */
	public String TriDesDecryption(String key, String src) {
		String desDecryString = null;
		byte keyBytes[] = hexToBytes(key);
		byte key3Bytes[] = null;
		if (keyBytes.length == 16) {
			key3Bytes = new byte[24];
			System.arraycopy(keyBytes, 0, key3Bytes, 0, 16);
			System.arraycopy(keyBytes, 0, key3Bytes, 16, 8);
		} else
			key3Bytes = keyBytes;
		try {

			SecretKey securekey = new SecretKeySpec(key3Bytes, "DESede");
			Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, securekey);
			byte encryData[] = cipher.doFinal(hexToBytes(src));
			encryData = trimAtTerminator(encryData);
			desDecryString = bytesToHex(encryData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return desDecryString;
	}

	public int get_command_byte() {
		if (commandRead == commandWrite)
			return -1;

		int val = commandBuffer[commandRead];
		commandRead = commandRead >= 4095 ? 0 : commandRead + 1;

		return val;
	}

	public int get_command_space() {
		if (commandWrite < commandRead)
			return commandRead - commandWrite - 1;
		else
			return commandRead + (4096 - commandWrite) - 1;
	}

	public int get_input(int[] buf, int count) {
		int ret = 0;

		if (inputRead != inputWrite) {
			int rd = inputRead;
			int wr = inputWrite;

			while (rd != wr && ret < count) {
				buf[ret++] = inputBuffer[rd++];

				if (rd >= 4096)
					rd = 0;
			}

			inputRead = rd;
		}

		return (ret);
	}

	public boolean isInit() {
		return readThread != null && writeThread != null;
	}

	public boolean put_input_byte(int b) {
		boolean ret = false;
		if (inputWrite != inputRead - 1 && inputWrite < inputRead - 1 + 4096) {
			inputBuffer[inputWrite] = b;
			inputWrite = (inputWrite >= 4095) ? 0 : inputWrite + 1;
			ret = true;
		}
		return ret;
	}

	public int write_command(int[] cmd, int count) {
		int ret = count;
		if (ret > 0 && ret <= get_command_space()) {
			int part1 = Math.min(4096 - commandWrite, ret);

			System.arraycopy(cmd, 0, commandBuffer, commandWrite, part1);

			if (part1 < ret)
				System.arraycopy(cmd, part1, commandBuffer, 0, ret - part1);

			int wr = commandWrite + count;
			commandWrite = wr >= 4096 ? wr - 4096 : wr;
		} else
			ret = 0;
		return ret;
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
