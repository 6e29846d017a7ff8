/*
 * Stores strings in app-private files with Data streams and reads them back, and reads asset files
 * as text. A list file holds an int count followed by that many modified-UTF-8 strings, while a
 * single-value file holds one such string, so each reader must match the writer of its format.
 * Errors are printed or traced instead of thrown, so callers get an empty or partial list, null,
 * or an empty string.
 */
package com.evsafen.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class JieIOTools {
    @SuppressLint("WorldReadableFiles")
    public static void writeSaveDataList(Context context, ArrayList<String> dataList, String fileName)
    { 
        try { 
            // MODE_PRIVATE replaces any existing content of the file.
            FileOutputStream fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);//將指定的檔案開啟為可供寫入的資料流。如果檔案不存在，會自動建立檔案。
            DataOutputStream dataOutputStream = new DataOutputStream(fileOutputStream); 

            // The count is written first so that readSaveDataList knows how many strings follow.
            dataOutputStream.writeInt(dataList.size());

            for (String data : dataList) {
                // writeUTF accepts at most 65535 encoded bytes per string; a longer string throws,
                // and the exception is caught below.
                dataOutputStream.writeUTF(data);
            }

            dataOutputStream.flush(); 
            dataOutputStream.close(); 
        } catch (IOException e) { 
            e.printStackTrace();
        }catch(Exception e){ 
            e.printStackTrace();
        } 
    }

    public static ArrayList<String> readSaveDataList(Context context, String fileName)
    { 
        ArrayList<String> dataList = new ArrayList<String>();
        try { 
            FileInputStream fileInputStream = context.openFileInput(fileName); 
            DataInputStream dataInputStream = new DataInputStream(fileInputStream); 

            // The leading int is taken as the count, so this expects a file written by
            // writeSaveDataList.
            int size = dataInputStream.readInt();

            for (int i = 0; i < size; i++)
            {
                String data = dataInputStream.readUTF();
                dataList.add(data);
            }

            dataInputStream.close();

        } catch (IOException e) { 
            // A missing file is detected from the message text and only traced; the returned list
            // then holds whatever was read before the failure, which is empty when the file is
            // absent.
            if (e.getMessage() != null && e.getMessage().indexOf("No such file or directory") != -1)
                JieTrace.trace("找不到檔案：" + fileName);
            else
                e.printStackTrace();
        }catch(Exception e){ 
            e.printStackTrace();
        } 
        return dataList;
    }

    @SuppressLint("WorldReadableFiles")
    public static void writeSaveData(Context context, String data, String fileName)
    { 
        try { 
            FileOutputStream fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);//將指定的檔案開啟為可供寫入的資料流。如果檔案不存在，會自動建立檔案。
            DataOutputStream dataOutputStream = new DataOutputStream(fileOutputStream); 

            dataOutputStream.writeUTF(data); 
            dataOutputStream.flush(); 
            dataOutputStream.close(); 
        } catch (IOException e) { 
            e.printStackTrace();
        }catch(Exception e){ 
            e.printStackTrace();
        } 
    }

    public static String readSaveData(Context context, String fileName)
    { 
        // Stays null if the file is missing or cannot be read.
        String data = null;
        try { 
            FileInputStream fileInputStream = context.openFileInput(fileName); 
            DataInputStream dataInputStream = new DataInputStream(fileInputStream); 
            // Only the first UTF string is read, which matches what writeSaveData writes.
            data = dataInputStream.readUTF(); 
            dataInputStream.close();

        } catch (IOException e) { 
            if (e.getMessage() != null && e.getMessage().indexOf("No such file or directory") != -1)
                JieTrace.trace("找不到檔案：" + fileName);
            else
                e.printStackTrace();
        }catch(Exception e){ 
            e.printStackTrace();
        } 
        return data;
    }

    public static String readAssetsData(Context context, String fileName)
    {
        String result = "";  
        try {  
            InputStream is = context.getAssets().open(fileName);  
            // The buffer is sized from available(), and readFully then fills exactly that many
            // bytes.
            int size = is.available();  
            byte[] buffer = new byte[size];  
            new DataInputStream(is).readFully(buffer);  
            is.close();  
            // The bytes are decoded with the platform's default charset.
            result = new String(buffer); 
        } catch (IOException e) {  
        }  
        // Any IOException leaves the result as the empty string.
        return result;
    }
}
