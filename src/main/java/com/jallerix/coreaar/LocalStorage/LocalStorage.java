/*
 * Stores and reads files under the app's internal files directory, addressed by an array of
 * subdirectory names plus a file name. Every method builds its path through getPath(), which also
 * creates the subdirectories, so reads and deletes leave those directories behind too. Byte arrays
 * are the common format, with JSON, Drawable and Bitmap helpers layered over save() and load().
 */
package com.jallerix.coreaar.LocalStorage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.jallerix.coreaar.Common.CoreUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

public class LocalStorage{
    
    private String documentDirectory;
    private Context context;
    /**
     * Null until initialize() runs; each call replaces it with a new instance.
     */
    public static LocalStorage shared;

    public LocalStorage(Context context){
        this.context = context;
        this.documentDirectory = context.getFilesDir().getAbsolutePath();
    }

    public static void initialize(Context context){
        shared = new LocalStorage(context);
    }

    //Save data to LocalStorage
    public boolean save(String[] path, String filename, byte[] data){

        // Overwrites any existing file; a write failure closes the stream and returns false.
        File file = new File(getPath(path, filename));
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(data);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException ignored) {
            }
            return false;
        }

        return true;
    }

    //Save data to LocalStorage
    public boolean save(String[] path, String filename, JSONObject data)
    {
        // The JSON text is encoded with String.getBytes(), which uses the platform default
        // charset.
        return save(path, filename,data.toString().getBytes());
    }


    //Get the path to a specific file in LocalStorage
    public String getPath(String[] path, String filename) {
        // Example: directory /files, path {"a","b"} and name "x.json" give /files/a/b/x.json after
        // /files/a/b is created; an empty path array gives /files/x.json.
        StringBuilder pathBuilder = new StringBuilder(documentDirectory);
        for (String directory : path) {
            pathBuilder.append("/");
            pathBuilder.append(directory);
        }

        new File(pathBuilder.toString()).mkdirs();

        pathBuilder.append("/");
        pathBuilder.append(filename);

        return pathBuilder.toString();
    }


    //Load data from LocalStorage
    public byte[] load(String[] path, String filename) throws Exception {

        File f = new File(getPath(path, filename));
        // The buffer is sized from the file length; for a missing file length() is 0 and the
        // FileInputStream below throws FileNotFoundException.
        byte[] b = new byte[(int) f.length()];

        BufferedInputStream bif = new BufferedInputStream(new FileInputStream(f));
        bif.read(b, 0, b.length);
        bif.close();

        return b;
    }

    //Load data from LocalStorage
    public JSONObject loadJSON(String[] path, String filename) throws Exception {
        byte[] b = load(path,filename);

        // Arrays.toString gives text such as "[1, 2]"; the brackets are stripped, each
        // comma-separated entry is parsed back into b, and the bytes are then decoded with the
        // default charset. For an empty file the loop does nothing and JSONObject("") throws.
        String json = Arrays.toString(b);

        json = json.substring(1, json.length() - 1);
        String [] parts = json.split(",");
        for (int i = 0; i < b.length; i++) {
            b[i] = Byte.parseByte(parts[i].trim());
        }

        json = new String(b);

        return new JSONObject(json);
    }


    public File loadFile(String[] path, String filename) throws Exception {
        File f = new File(getPath(path,filename));
        // Reads the file's bytes and writes them back to the same path, then returns that File.
        byte[] b = load(path,filename);

        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
        bos.write(b);
        bos.flush();
        bos.close();
        return f;
    }


    /**
     * Delete a file
     */
    public void deleteFile(File f) {
        if (f.exists())
            f.delete();
    }

    /**
     * Delete the file at the given path if it exists
     */
    public void deleteBitmapFile(String[] path, String filename) throws Exception {
        // getPath() still creates the parent directories even though the file is only deleted.
        File f = new File(getPath(path,filename));
        if (f.exists())
            f.delete();
    }
    
    
    public Drawable loadDrawable(String [] path, String filename) throws Exception
    {
        Drawable drawable = null;
        byte[] b = load(path, filename);
        // An empty file yields null rather than a drawable.
        if (b.length > 0) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        }
        
        return drawable;
    }


    public Bitmap loadBitmapWithSize(String [] path, String filename, int size) throws Exception
    {
        Bitmap bitmap = null;
        byte[] b = load(path, filename);
        if (b.length > 0) {
            // size is passed as both the requested width and height; an empty file returns null.
            bitmap = CoreUtils.decodeSampledBitmapFromResource(b, size, size);
        }

        return bitmap;
    }
}
