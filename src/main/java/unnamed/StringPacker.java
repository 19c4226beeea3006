package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Used to pack/unpack strings to byte array and vice versa.
 * The packed message format:
 * 1 byte - flag
 * 1 byte - parser type
 * then for each string:
 * 1 byte - string length
 * N byte - chars in UTF8 format
 */
public final class StringPacker {
	/**
	 * Each string becomes one length byte followed by its UTF-8 bytes; e.g. {"hi","é"} gives 2+2
	 * data bytes plus 2 length bytes, so 6 in total.
	 */
	private static byte[] encodeStrings(String[] textFields) {
		//Count the length needed to store the encoded strings
		int msgLength=0;
		for (int i=0;i<textFields.length;i++) {
			msgLength+=utf8Length(textFields[i]);
		}
		
		//Reserve 1 byte length for each strings inside the message
		byte[] encodedMessage=new byte[msgLength+textFields.length];
		int index=0;
		byte[] temp;
		for (int i=0;i<textFields.length;i++) {
			try {
				temp=textFields[i].getBytes("UTF8");
			} catch (UnsupportedEncodingException e) {
				// This falls back to the default encoding, the same as utf8Length, so the buffer
				// size and the copied bytes agree.
				temp=textFields[i].getBytes();
			}
			// The length fits in one byte, so each encoded string must be at most 255 bytes;
			// unpackStrings reads it back unsigned.
			encodedMessage[index++]=(byte)temp.length;//write byte length inside the message
			System.arraycopy(temp, 0, encodedMessage, index, temp.length);
			index+=temp.length;
		}
		
		return encodedMessage;
	}
	
	private static int utf8Length(String text) {
		byte[] temp;
		
		try {
			temp=text.getBytes("UTF8");
			return temp.length;
		} catch (UnsupportedEncodingException e) {
			temp=text.getBytes();
			return temp.length;
		}		
	}

	/**
	 * The result is protocolId, code, then the encoded strings, which matches the flag and
	 * parser-type header above.
	 */
	public static byte[] packMessage(byte protocolId, byte code, String[] textFields)
	{
		byte[] encodedStrings=encodeStrings(textFields);
		byte[] message=new byte[encodedStrings.length+2];
		message[0]=protocolId;
		message[1]=code;
		System.arraycopy(encodedStrings, 0, message, 2, encodedStrings.length);
		return message;
	}
	
	/**
	 * Here length is the number of strings, not bytes; data must hold that many entries starting
	 * at startIndex.
	 */
	public static String[] unpackStrings(int length, byte[] data, int startIndex) {
		String[] texts=new String[length];
		return unpackStrings(texts,data,startIndex);
	}
	
	private static String[] unpackStrings (String[] texts, byte[] data, int startIndex) {
		int index=startIndex;
		int textLength=0;
		byte[] byteLine;
		for (int i=0;i<texts.length;i++) {
			textLength=data[index++]&0xFF;
			byteLine=new byte[textLength];
			System.arraycopy(data, index, byteLine, 0, textLength);
			index+=textLength;
	
			try {
				texts[i]=new String(byteLine, "UTF8");
			} catch (UnsupportedEncodingException e) {
				texts[i]=new String(byteLine);
			}
		}
		return texts;
	}
}
