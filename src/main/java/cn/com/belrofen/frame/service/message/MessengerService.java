package cn.com.belrofen.frame.service.message;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Service that receives messages from bound clients through a Messenger
 * and forwards other messages to all registered clients.
 */
public class MessengerService extends Service
{


	NotificationManager mNM;

	public static final int MSG_REGISTER_CLIENT = 1;
	public static final int MSG_UNREGISTER_CLIENT = 2;
	public static final int MSG_SET_VALUE = 3;

	/**
	 * Clients are added by their replyTo on register. They are removed on unregister or when
	 * sending to them fails.
	 */
	ArrayList<Messenger> mClients = new ArrayList<Messenger>();
	int mValue = 0; 

	/**
	 * This is protected so subclasses can pass it to worker threads. Messages sent to it come back
	 * through handleMessage.
	 */
	protected IncomingHandler handler = new IncomingHandler();
	final Messenger mMessenger = new Messenger(handler);

	@Override
	public void onCreate()
	{
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		showNotification();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	public class IncomingHandler extends Handler
	{
		protected IncomingHandler()
		{
		}

		@Override
		public void handleMessage(Message msg)
		{
			// This delegates to the overridable method, so subclasses extend the handling without
			// replacing the handler.
			MessengerService.this.handleMessage(msg);
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return mMessenger.getBinder();
	}

	/**
	 * Hook for subclasses, called from onCreate. It does nothing here.
	 */
	protected void showNotification()
	{
		
	}

	protected void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case MSG_REGISTER_CLIENT:
			mClients.add(msg.replyTo);
			break;
		case MSG_UNREGISTER_CLIENT:
			mClients.remove(msg.replyTo);
			break;
		default:
			for (int i = mClients.size() - 1; i >= 0; i--)
			{
				try
				{
					// Each client gets its own copy from Message.obtain, so the incoming message
					// itself is never handed out.
					mClients.get(i).send(Message.obtain(msg));
				}
				catch (RemoteException e)
				{
					// The client is dead. Remove it from the list;
					// we are going through the list from back to front
					// so this is safe to do inside the loop.
					mClients.remove(i);
				}
			}
			break;
		}
	}
}
