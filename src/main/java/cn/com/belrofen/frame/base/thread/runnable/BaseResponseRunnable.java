/*
 * Base for callbacks that receive a server response string through runJob.
 */
package cn.com.belrofen.frame.base.thread.runnable;

/**
 * 从服务端获取对象的返回值处理的runnable
 *
 */
public abstract class BaseResponseRunnable {
    
    public abstract void runJob(String response);

}
