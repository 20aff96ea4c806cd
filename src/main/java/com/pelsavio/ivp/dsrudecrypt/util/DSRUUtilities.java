package com.pelsavio.ivp.dsrudecrypt.util;

import java.io.DataInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import org.w3c.dom.Document;

/**
 * Helper class with methods for encrypting or decrypting DSRU files.
 */
public class DSRUUtilities {
	
	/**
	 * The zip file operation.
	 */
	private static final byte OP_ZIP = (byte)0x00;
	
	/**
	 * The operation flipping the lowest bit of every byte.
	 */
	private static final byte OP_INVERT = (byte)0x01;
	
	/**
	 * The reverse operation.
	 */
	private static final byte OP_REVERSE = (byte)0x02;
	
	/**
	 * The key A operation.
	 */
	private static final byte OP_KEY_A = (byte)0x03;
	
    /**
     * The key B operation.
     */
	private static final byte OP_KEY_B = (byte)0x04;
	
    /**
     * The key A followed by key B operation.
     */
	private static final byte OP_KEY_AB = (byte)0x05;
	
	/**
	 * No operation.
	 */
	private static final byte OP_NONE = (byte)0x06;
	
	/**
	 * The minimum OP_KEY_A operation.
	 */
	private static final byte OP_KEY_A_MIN = (byte)0x07;
	
	/**
	 * The maximum OP_KEY_A operation.
	 */
	private static final byte OP_KEY_A_MAX = (byte)0x1F;
	
	/**
	 * The minimum OP_KEY_B operation.
	 */
	private static final byte OP_KEY_B_MIN = (byte)0x20;
	
	/**
	 * The maximum OP_KEY_B operation.
	 */
	private static final byte OP_KEY_B_MAX = (byte)0x38;
	
	/**
	 * Prevent instantiation.
	 */
	private DSRUUtilities() {
	}
	
	/**
	 * Internally used for generating random numbers.
	 */
	private static final Random random = new Random(System.currentTimeMillis());
	
	/**
	 * The SKA (PrivateKeyA) container for keys.
	 */
	private static final HashMap<Byte, String> SKA;
	
	/**
	 * The SKB (PrivateKeyB) container for keys.
	 */
	private static final HashMap<Byte, String> SKB;
	
	/**
	 * Convenience method to cast a byte primitive to a Byte object.
	 * 
	 * @param value = The primitive to cast.
	 * @return The Byte representing the primitive.
	 */
	private static Byte boxByte(byte value) {
		return value;
	}
	
	static {		
		/*
		 * Key A list: each key is mapped to a function code from 7 to 31.
		 */
		
	    byte nextA = OP_KEY_A_MIN;
		SKA = new HashMap<Byte, String>();
		SKA.put(boxByte(nextA++), "SKA_KEY_07_PLACEHOLDER");
		SKA.put(boxByte(nextA++), "SKA_KEY_08_PLACEHOLDER");
		SKA.put(boxByte(nextA++), "SKA_KEY_09_PLACEHOLDER");
		SKA.put(boxByte(nextA++), "SKA_KEY_10_PLACEHOLDER");
		SKA.put(boxByte(nextA++), "SKA_KEY_11_PLACEHOLDER");
		SKA.put(boxByte(nextA++), "SKA_KEY_12_PLACEHOLDER");
		SKA.put(boxByte(nextA++), "SKA_KEY_13_PLACEHOLDER");
		SKA.put(boxByte(nextA++), "SKA_KEY_14_PLACEHOLDER");
		SKA.put(boxByte(nextA++), "SKA_KEY_15_PLACEHOLDER");
		SKA.put(boxByte(nextA++), "SKA_KEY_16_PLACEHOLDER");
		SKA.put(boxByte(nextA++), "SKA_KEY_17_PLACEHOLDER");
		SKA.put(boxByte(nextA++), "SKA_KEY_18_PLACEHOLDER");
		SKA.put(boxByte(nextA++), "SKA_KEY_19_PLACEHOLDER");
		SKA.put(boxByte(nextA++), "SKA_KEY_20_PLACEHOLDER");
		SKA.put(boxByte(nextA++), "SKA_KEY_21_PLACEHOLDER");
		SKA.put(boxByte(nextA++), "SKA_KEY_22_PLACEHOLDER");
		SKA.put(boxByte(nextA++), "SKA_KEY_23_PLACEHOLDER");
		SKA.put(boxByte(nextA++), "SKA_KEY_24_PLACEHOLDER");
		SKA.put(boxByte(nextA++), "SKA_KEY_25_PLACEHOLDER");
		SKA.put(boxByte(nextA++), "SKA_KEY_26_PLACEHOLDER");
		SKA.put(boxByte(nextA++), "SKA_KEY_27_PLACEHOLDER");
		SKA.put(boxByte(nextA++), "SKA_KEY_28_PLACEHOLDER");
		SKA.put(boxByte(nextA++), "SKA_KEY_29_PLACEHOLDER");
		SKA.put(boxByte(nextA++), "SKA_KEY_30_PLACEHOLDER");
		SKA.put(boxByte(nextA++), "SKA_KEY_31_PLACEHOLDER");
		
		/*
		 * Key B list: each key is mapped to a function code from 32 to 56.
		 */
		
	    byte nextB = OP_KEY_B_MIN;
		SKB = new HashMap<Byte, String>();
		SKB.put(boxByte(nextB++), "SKB_KEY_32_PLACEHOLDER");
		SKB.put(boxByte(nextB++), "SKB_KEY_33_PLACEHOLDER");
		SKB.put(boxByte(nextB++), "SKB_KEY_34_PLACEHOLDER");
		SKB.put(boxByte(nextB++), "SKB_KEY_35_PLACEHOLDER");
		SKB.put(boxByte(nextB++), "SKB_KEY_36_PLACEHOLDER");
		SKB.put(boxByte(nextB++), "SKB_KEY_37_PLACEHOLDER");
		SKB.put(boxByte(nextB++), "SKB_KEY_38_PLACEHOLDER");
		SKB.put(boxByte(nextB++), "SKB_KEY_39_PLACEHOLDER");
		SKB.put(boxByte(nextB++), "SKB_KEY_40_PLACEHOLDER");
		SKB.put(boxByte(nextB++), "SKB_KEY_41_PLACEHOLDER");
		SKB.put(boxByte(nextB++), "SKB_KEY_42_PLACEHOLDER");
		SKB.put(boxByte(nextB++), "SKB_KEY_43_PLACEHOLDER");
		SKB.put(boxByte(nextB++), "SKB_KEY_44_PLACEHOLDER");
		SKB.put(boxByte(nextB++), "SKB_KEY_45_PLACEHOLDER");
		SKB.put(boxByte(nextB++), "SKB_KEY_46_PLACEHOLDER");
		SKB.put(boxByte(nextB++), "SKB_KEY_47_PLACEHOLDER");
		SKB.put(boxByte(nextB++), "SKB_KEY_48_PLACEHOLDER");
		SKB.put(boxByte(nextB++), "SKB_KEY_49_PLACEHOLDER");
		SKB.put(boxByte(nextB++), "SKB_KEY_50_PLACEHOLDER");
		SKB.put(boxByte(nextB++), "SKB_KEY_51_PLACEHOLDER");
		SKB.put(boxByte(nextB++), "SKB_KEY_52_PLACEHOLDER");
		SKB.put(boxByte(nextB++), "SKB_KEY_53_PLACEHOLDER");
		SKB.put(boxByte(nextB++), "SKB_KEY_54_PLACEHOLDER");
		SKB.put(boxByte(nextB++), "SKB_KEY_55_PLACEHOLDER");
		SKB.put(boxByte(nextB++), "SKB_KEY_56_PLACEHOLDER");
	}
	

	
	/**
	 * Decrypts the contents of the DSRU file.
	 */
	public static Document decryptDSRU(byte[] input) {
		Document document = null;
		
		try {		
			// get the uncompressed, decrypted, XML contents of the file
			byte[] inputFileContents = decrypt(input);
			String xml = new String(inputFileContents, "UTF-8");
			
			// parse the xml
			document = StringUtilities.parseXmlFile(xml, false);
		}
		catch(Exception e) {
			System.out.println("Invalid DSRU File");
			e.printStackTrace();
		}
		
		return document;
	}
	
	/**
     * Takes an encrypted byte array of bytes and returns the decrypted array of bytes.
     * 
     * @param bytes The encrypted byte array.
     * @return The decrypted byte array.
     * @throws Exception
     */
    private static byte[] decrypt(final byte[] bytes) throws Exception {
        byte[] layersUnwrapped = unwrapLayers(bytes);
        ZipUtilities.ZipFile file = ZipUtilities.unzip(layersUnwrapped);
        return file.getFile();
    }
    
    /**
     * Unwraps the byte[] provided according to the function codes listed at its start: the first byte
     * holds the number of codes, followed by the codes themselves. The codes are applied in reverse order.
     * 
	 * @param bytes The encrypted byte array.
     * @return The decrypted byte array.
     * @throws Exception
     */
    private static byte[] unwrapLayers(final byte[] bytes) throws Exception {
        final InputStream byteInputStream = ByteBufferUtilities.newInputStream(ByteBuffer.wrap(bytes));
        final DataInputStream dataInputStream = new DataInputStream(byteInputStream);
        final byte instructions = dataInputStream.readByte();
        final ArrayList<Byte> functions = new ArrayList<Byte>(instructions);
        
        for (byte i = 0; i < instructions; i++)
        	functions.add(dataInputStream.readByte());
        
        final byte[] innerBytes = new byte[bytes.length - (instructions + 1)];
        dataInputStream.read(innerBytes, 0, innerBytes.length);
        Collections.reverse(functions);
        final byte[] functionCodes = new byte[instructions];
        
        for (int i = 0; i < instructions; i++)
            functionCodes[i] = functions.get(i);
        
        return executeFunctions(false, functionCodes, innerBytes);
    }
	
	/**
     * Returns with an integer between two specified ranges.
     * 
     * @param min The minimum value.
     * @param max The maximum value.
     * @return An integer within the specified range.
     */
    private static int randomInt(final int min, final int max) {
    	return random.nextInt((max - min) + 1) + min;
    }
    
    private static byte[] executeFunctions(final boolean fwd, byte[] functions, byte[] bytes) throws Exception {    
        for (byte func : functions) bytes = executeFunction(fwd, func, bytes);
        
        return bytes;
    }
    
    private static byte[] executeFunction(final boolean fwd, final byte function, final byte[] bytes) throws Exception {    
        switch (function) {
            case OP_ZIP:
            	return zipOrUnzip(fwd, bytes);
            case OP_INVERT:
            	return invertBits(bytes);
            case OP_REVERSE:
            	return reverseBytes(bytes);
            case OP_KEY_A:
            	return cryptKeyA(fwd, bytes);
            case OP_KEY_B:
            	return cryptKeyB(fwd, bytes);
            case OP_KEY_AB:
            	return cryptKeyAB(fwd, bytes);
            case OP_NONE:
            	return passThrough(bytes);
            default:
            	if (function >= OP_KEY_A_MIN && function <= OP_KEY_A_MAX)
            		return cryptSkaLayer(fwd, function, bytes);
            	else if (function >= OP_KEY_B_MIN && function <= OP_KEY_B_MAX)
            		return cryptSkbLayer(fwd, function, bytes);
                	
            	throw new Exception("Unsupported function");
        }
    }
    
    private static byte[] zipOrUnzip(final boolean fwd, byte[] in) throws Exception {
        return fwd ? ZipUtilities.zip("standard.bin", in) : ZipUtilities.unzip(in).getFile();
    }

    private static byte[] invertBits(byte[] in) throws Exception {
        byte[] out = new byte[in.length];
        for (int i=0; i<in.length; i++) {
            out[i] = (byte)(in[i] ^ 0x01);
        }
        return out;
    }

    private static byte[] reverseBytes(byte[] in) throws Exception {
        byte[] out = new byte[in.length];
        for (int i=0; i<in.length; i++) {
            out[i] = in[in.length-1-i];
        }
        return out;
    }
    
    private static byte[] cryptKeyA(final boolean fwd, final byte[] in) throws Exception {
        return cryptWithKeys(SKA, OP_KEY_A_MIN, fwd, in);
    }
    
    private static byte[] cryptKeyB(final boolean fwd, final byte[] in) throws Exception {
        return cryptWithKeys(SKB, OP_KEY_B_MIN, fwd, in);
    }
    
    private static byte[] cryptWithKeys(final HashMap<Byte, String> keyMap, final byte firstCode, final boolean fwd, final byte[] in) throws Exception {
        if (fwd) {
            final int keyNumber = randomInt(0, 9);
            final String guid = new GUIDGenerator().toString();
        	final String fileName = String.valueOf(keyNumber) + "." + guid;
        	final String key = keyMap.get(boxByte((byte)(firstCode + keyNumber)));
        	final byte[] encryptedBytes = DSRUCrypt.encrypt(in, new PrivateKey(key + guid));
        	return ZipUtilities.zip(fileName, encryptedBytes);
        } 
        
        // the zip entry name is "<key number>.<guid>", the key number counting from the table's first code
        final ZipUtilities.ZipFile zf = ZipUtilities.unzip(in);
        final String key = keyMap.get(boxByte((byte)(firstCode + Byte.valueOf(zf.getFileName().substring(0, 1)))));
        final String fileNameGuid = zf.getFileName().split("\\.")[1];
        return DSRUCrypt.decrypt(zf.getFile(), new PrivateKey(key + fileNameGuid));
        
    }
    
    private static byte[] cryptKeyAB(final boolean fwd, final byte[] in) throws Exception {
        if (fwd) return cryptKeyA(true, cryptKeyB(true, in));
        return cryptKeyB(false, cryptKeyA(false, in));
    }
    
    private static byte[] passThrough(final byte[] in) throws Exception {
        return in;
    }
    
    private static byte[] cryptSkaLayer(final boolean fwd, final byte subfunc, final byte[] bytes) throws Exception {  
        final String key = SKA.get(subfunc);        

        if (fwd) {
            final GUIDGenerator guidGenerator = new GUIDGenerator();
            String fileNameGUID = guidGenerator.toString().substring(0, 8) + ".bin";
            PrivateKey privateKey = new PrivateKey(key + fileNameGUID);
            return ZipUtilities.zip(fileNameGUID, DSRUCrypt.encrypt(bytes, privateKey));
        }
        final ZipUtilities.ZipFile zf = ZipUtilities.unzip(bytes);
        PrivateKey privateKey = new PrivateKey(key + zf.getFileName());
        return DSRUCrypt.decrypt(zf.getFile(), privateKey);
        
    }
    
    /**
     * Encrypts or decrypts the contents using the key indicated.
     * 
     * @param fwd = True to encrypt the contents, false to decrypt them.
     * @param keyIndex = The key index to use.
     * @param bytes = The contents to encrypt or decrypt.
     */
    private static byte[] cryptSkbLayer(final boolean fwd, final byte keyIndex, final byte[] bytes) throws Exception {    
        final String key = SKB.get(keyIndex);
        if(key == null) {
        	System.out.println(String.valueOf(keyIndex) + "was null");
        }
        if (fwd) {
            return DSRUCrypt.encrypt(bytes, new PrivateKey(key));
        }
        
        return DSRUCrypt.decrypt(bytes, new PrivateKey(key));
        
        
    }
}
