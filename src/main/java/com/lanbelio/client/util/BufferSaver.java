/*
 * Keeps a serialized object between runs as a file in a "buffer" folder under the app's private
 * files directory. save writes the object under the given name and only then renames it to that
 * name plus "_buf". get reads only the "_buf" file, so a write that throws partway leaves any
 * earlier complete copy in place for get. clear removes both the unsuffixed file and the suffixed
 * one.
 */
package com.lanbelio.client.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 缓存序列化对象到存储卡中<br>
 * 说明： 使用java 序列化，要注意线程安全问题<br>
 * 该对象不是线程安全的<br>
 */
public class BufferSaver<T> {

    private Context context;
    private static final String BUFFER_DIR = "buffer";	//存放buffer文件的文件夹
    private static final String COMPLETE_FILE_SUFFIX = "_buf";	//缓存文件名称后缀
    /**
     * These keys are static final, so the Studioid value is read once, when the class is
     * initialized; later changes to GlobalConstants.Studioid do not change them.
     */
    public static final String VEDIO_INFO_HOT="VideoInfoHot"+GlobalConstants.Studioid;
    public static final String HOME_INDEX="Home_Index"+GlobalConstants.Studioid;
    public static final String MY_INFO="MyInfo"+GlobalConstants.Studioid;

    public static final String COURSE_MENU="course_menu"+GlobalConstants.Studioid;
    public static final String GALLERY_MENU="gallery_menu"+GlobalConstants.Studioid;

    public BufferSaver(Context context) {
        this.context = context;
    }

    /**
     * 将对象序列化保存到缓存文件
     */
    public boolean save(T t, String fileName) {
        File file = new File(getBufferDir(),fileName);

        // False here covers any exception during writing, such as an object that is not
        // Serializable, and then the rename is skipped.
        boolean succ = writeObjectToFile(t, file);
        if(succ){
            // 序列化成功之后，将文件名称改成complete
            return createCompleteFile(fileName);
        }
        // If the rename fails, save returns false and the unsuffixed file stays on disk until
        // clear is called.
        return false;
    }

    /**
     * 读取之前保存的对象，没有缓存文件时返回null
     */
    public T get(String fileName) {
        // 查看磁盘中是否有bufffer文件，进行读取
        File file = new File(getBufferDir(), getCompleteFileName(fileName));

        // Null also comes back when the file exists but cannot be read, because readObjectFromFile
        // swallows the exception.
        if (file != null && file.exists()) {
            return readObjectFromFile(file);
        }

        return null;
    }

    /**
     * 清除序列化对象
     */
    public void clear(String fileName){
        File file = new File(getBufferDir(), fileName);
        if(file != null && file.exists()){
            file.delete();
        }

        // The second delete also covers the unsuffixed file that a save whose rename failed may
        // have left behind.
        file = new File(getBufferDir(), getCompleteFileName(fileName));
        if(file != null && file.exists()){
            file.delete();
        }
    }


    private File getBufferDir() {
        File result = new File(context.getFilesDir(), BUFFER_DIR);
        // mkdirs runs on every access so the folder exists before a write; its result is ignored
        // because the folder may already exist.
        result.mkdirs();
        return result;
    }

    private boolean writeObjectToFile(Object obj, File file) {
        boolean result = false;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            ObjectOutputStream objOut = new ObjectOutputStream(out);
            objOut.writeObject(obj);
            objOut.flush();
            // Closing the object stream also closes out; the finally block closes out again for
            // the path where writing threw.
            objOut.close();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    private T readObjectFromFile(File file) {
        Object temp = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ObjectInputStream objIn = new ObjectInputStream(in);
            temp = objIn.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        // The cast is unchecked, so a stored object of another type fails only where the caller
        // uses it as T.
        return (T) temp;
    }

    /**
     * 获取complete名称
     */
    private String getCompleteFileName(String fileName){
        // For example, "Home_Index7" becomes "Home_Index7_buf".
        StringBuffer sb = new StringBuffer();
        sb.append(fileName)
            .append(COMPLETE_FILE_SUFFIX);		// 将名称后面加上_buf
        return sb.toString();
    }

    /**
     * 创建complete文件
     */
    private boolean createCompleteFile(String fileName){
        File file = new File(getBufferDir(), fileName);
        File newFile = new File(getBufferDir(), getCompleteFileName(fileName));

        return file.renameTo(newFile);
    }
}
