/*
 * Holds one download's settings and progress in public mutable fields, and is serializable.
 * Identity rests only on id, which both equals and hashCode use. Two items with the same id are
 * equal even when every other field differs.
 */
package cn.com.belrofen.frame.service.download;

import java.io.File;
import java.io.Serializable;

public class DownloadItem implements Serializable
{
    private static final long serialVersionUID = -3095400416407488969L;
    public final static int STATUS_IDLE = 0;
    public final static int STATUS_DOWNLOADING = 1;
    public final static int STATUS_COMPLETE = 2;
    public String id;
    
    public boolean canceled = false; 
    public Exception exception;

    /** 要保存的名称 */
    public String name; 
    /** 保存的文件 */
    public File target;
    /** 下载的URL */
    public String url;
    /** 已经下载的多少 */
    public int start;
    /** 文件的总大小 */
    public int total;  
    /** 本地文件存储地址 */
    public String fileName;
    /** 本地文件存储路径 */
    public String dir;
    /** 一次读取到的多少 */
    public int current;
    
    public int progress;   

	public int status = STATUS_IDLE;
    
    public DownloadItem(String id)
    {
        this.id = id;
    }

    @Override 
    public boolean equals(Object o) 
    { 
        boolean result = false;
        if(o instanceof DownloadItem)
        {
        	DownloadItem p = (DownloadItem)o; 
            // id must be non-null on this item, or the call throws NullPointerException; hashCode
            // has the same requirement.
            result = this.id.equals(p.id);
        }
        else
        {
            // o is not a DownloadItem here, so it cannot be this object, and the reference
            // comparison yields false.
            result = super.equals(o);          
        }
        return result;
    }
    
    @Override
    public int hashCode() 
    {
        return this.id.hashCode();
    }
    
    /**
     * Copies every field except id and progress, so the target keeps its own identity and progress
     * value.
     */
    public void copyTo(DownloadItem item)
    {
    	item.name = this.name;
    	item.canceled = this.canceled;
        item.target = this.target;
        item.url = this.url;
        item.start = this.start;
        item.total= this.total;
        item.exception = this.exception;
        item.fileName = this.fileName;
        item.dir = this.dir;
        item.current = this.current;
        item.status = this.status;
    }
}
