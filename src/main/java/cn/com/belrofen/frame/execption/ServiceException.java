package cn.com.belrofen.frame.execption;

/**
 * 业务处理异常，消息为给用户的提示
 */
public class ServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public ServiceException(String message) {
        super(message);
    }
}
