package cn.com.belrofen.business.broadcast.trajectory;

import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.frame.context.INetgeoContext;

/**
 * 轨迹跟踪的广播接收：跟踪已登录的用户(登录后注册，接收每分钟的系统时间广播)
 */
public class UserTrajectory extends Trajectory {

	@Override
	public AgUser getAgUser() {
		return INetgeoContext.getApplication().getContext().getAgUser();
	}
}
