/*
 * Loads an encrypted, gzip-compressed config either over HTTP or from a local file, and passes the
 * resulting text to the JS side. Both public entry points run the same steps: read the raw bytes,
 * AES-decrypt them with decryptByte, gunzip them with uncompress, then call
 * ExportJavaFunction.CallBackToJS with this object and the entry point's own name as the callback
 * tag. Decryption must come before decompression. Decrypt and gunzip failures become a null
 * payload rather than an exception, while I/O errors propagate to the caller.
 */
package com.elmelix.utils;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import layaair.game.browser.ExportJavaFunction;

/**
 * The Class ConfigUtils.
 */
public class ConfigUtils {

	/**
	 * The address the update files are fetched from.
	 */
	public static String updateUrl = "http://10.225.136.154/olupdate/";
	
	/**
	 * Read config.
	 *
	 * @param name the name
	 * @throws Exception the exception
	 */
	public void ReadConfig(String name) throws Exception
	{
	  // The name is appended to updateUrl as is, so updateUrl must end with a slash; for example
	  // "a.json" becomes updateUrl + "a.json".
	  byte[] b = readJsonConfig(updateUrl+name);
      Log.e("memory", "max memory = " +Runtime.getRuntime().maxMemory());
      Log.e("memory", "free memory = " +Runtime.getRuntime().freeMemory());
      Log.e("memory", "total memory = " + Runtime.getRuntime().totalMemory());
      
      // If the download got a non-200 response, b is empty, decryptByte fails and returns null,
      // and uncompress then turns that null into a null callback payload.
      ExportJavaFunction.CallBackToJS(this,"ReadConfig",uncompress(decryptByte(b,"KEY_PLACEHOLDER_", "IV_PLACEHOLDER__")));
  }
 /**
  * Read local config.
  *
  * @param f the f
  * @throws Exception the exception
  */
 public void  ReadLocalConfig(String f) throws Exception
 {
	 byte[] b = readLocalConfig(f);
     System.out.println("config:"+f);
     Log.e("memory", "max memory = " +Runtime.getRuntime().maxMemory());
     Log.e("memory", "free memory = " +Runtime.getRuntime().freeMemory());
     Log.e("memory", "total memory = " + Runtime.getRuntime().totalMemory());
     ExportJavaFunction.CallBackToJS(this,"ReadLocalConfig",uncompress(decryptByte(b,"KEY_PLACEHOLDER_", "IV_PLACEHOLDER__")));
 }
 
 /**
  * Uncompress.
  *
  * @param data the data
  * @return the string
  */
 public String uncompress(byte[] data) {
     // Null here is the usual signal that decryptByte failed, so a decrypt error reaches JS as a
     // null string.
     if (data == null || data.length == 0) {
      return null;
     }
     ByteArrayInputStream in = new ByteArrayInputStream(data);
     StringBuffer sb = new StringBuffer();
     try {
      // 把需解压的数据包放入输入流
      GZIPInputStream gzip;
      gzip = new GZIPInputStream(in);
      BufferedReader br = new BufferedReader(new InputStreamReader(gzip));
      String temp = null;
      while ((temp = br.readLine()) != null) {
       // Each line read gets "\n\r" appended, so the original line endings are replaced and the
       // text always ends with "\n\r". For example, "a\nb" becomes "a\n\rb\n\r".
       sb.append(temp + "\n\r");
      }
      br.close();
      gzip.close();
      in.close();
     } catch (Exception e) {
      e.printStackTrace();
      return null;
     }
     
     return sb.toString();
    }

 /**
  * Decrypt byte.
  *
  * @param data the data
  * @param key the key
  * @param iv the iv
  * @return the byte[]
  */
 public byte[] decryptByte(byte[] data, String key, String iv) {  
     try  
     {  
         // The key's UTF-8 byte count sets the AES key size and must be 16, 24 or 32. For CBC, the
         // IV must encode to exactly 16 bytes, or init throws and null is returned.
         byte[] byteKey = key.getBytes("UTF-8");  
         SecretKeySpec skeySpec = new SecretKeySpec(byteKey, "AES");  
  
         byte[] byteIV = iv.getBytes("UTF-8");  
         IvParameterSpec ivParameterSpec = new IvParameterSpec(byteIV);  
  
         Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");  
         cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);//使用解密模式初始化 密钥
         // doFinal strips the PKCS5 padding; a wrong key or corrupted data usually fails here with
         // a padding exception.
         byte[] originData = cipher.doFinal(data);
        
         return originData;  
     }catch (Exception e)  
     {  
         e.printStackTrace();  
     }  
     // Reached only after an exception, so callers must handle null.
     return null;  
 }  
 
 /**
  * Read local config.
  *
  * @param path the path
  * @return the byte[]
  * @throws IOException Signals that an I/O exception has occurred.
  */
 public byte[] readLocalConfig(String path) throws IOException
 {
     byte[] in2b = null;
     File f = new File(path);
     System.out.println(path +"------exists:"+f.exists());
     System.out.println(path +"------length:"+f.length());
  // A missing file makes FileInputStream throw FileNotFoundException; the exists and length prints
  // above only log and do not guard this.
  BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));  
        ByteArrayOutputStream bout = null;  
        bout = new ByteArrayOutputStream();  
        byte[] buffer = new byte[1024];  
        int len = 0;  
        // Copies the file in 1024-byte chunks until read returns -1, so a 2500-byte file takes
        // three reads: 1024, 1024 and 452.
        while ((len = in.read(buffer, 0, buffer.length)) != -1) {  
            bout.write(buffer, 0, len);  
        }  
        in.close();  
        in2b = bout.toByteArray();  
        bout.close();  
      
        int size= in2b.length;  
        System.out.println("before len: :"+size); 
 
     
     return in2b;
 }
 
 /**
  * Read json config.
  *
  * @param path the path
  * @return the byte[]
  * @throws IOException Signals that an I/O exception has occurred.
  */
 public byte[] readJsonConfig(String path) throws IOException
 {
     // Starts empty so that a non-200 response returns a zero-length array instead of null.
     byte[] in2b = new byte[0];
     URL aURL = new URL(path);
     URLConnection conn = aURL.openConnection();
     conn.connect();
     // The cast assumes an http or https URL; any other scheme throws ClassCastException.
     HttpURLConnection httpConn = (HttpURLConnection) conn;
     if(httpConn.getResponseCode()!=200)
     {
    	 System.out.print("无法连接到");
     }
     else
     {
      BufferedInputStream in = new BufferedInputStream(conn.getInputStream());  
     
      ByteArrayOutputStream bout = null;  
      bout = new ByteArrayOutputStream();  
      byte[] buffer = new byte[1024];  
      int len = 0;  
      while ((len = in.read(buffer, 0, buffer.length)) != -1) {  
          bout.write(buffer, 0, len);  
      }  
      in.close();  
      in2b = bout.toByteArray();  
      bout.close();  
    
      int size= in2b.length;  
      System.out.println("before len: :"+size); 
   
     }
     // Runs on both the success and the non-200 paths, but is skipped if reading throws.
     httpConn.disconnect();
     return in2b;
 }

}
