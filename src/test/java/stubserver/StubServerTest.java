package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;

/** The stand-in server's own rules that sign-in rests on, through the app's envelope. */
public class StubServerTest {

	private String session;

	/** As HttpUtil.get sends it: "k=v&..." plus the token, Base64 in the form field params. */
	private String post(String path, String query) throws Exception {
		String inner = query + "&token=" + Base64.getMimeEncoder().encodeToString("imei02:00".getBytes()) + "\n";
		HttpURLConnection c = (HttpURLConnection) new URL(StubServer.ensureStarted().url() + "vpipe/" + path)
				.openConnection();
		c.setDoOutput(true);
		if (session != null) c.setRequestProperty("Cookie", "JSESSIONID=" + session);
		c.getOutputStream().write(("params=" + URLEncoder.encode(Base64.getMimeEncoder().encodeToString(
				inner.getBytes(StandardCharsets.UTF_8)), "UTF-8")).getBytes(StandardCharsets.UTF_8));
		InputStream in = c.getResponseCode() == 200 ? c.getInputStream() : c.getErrorStream();
		String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		if (reply.contains("\"sessionId\"")) session = reply.replaceAll(".*\"sessionId\":\"(\\w+)\".*", "$1");
		return reply;
	}

	@Test
	public void serverUserNeedsTheImageCodeOfItsSession() throws Exception {
		String code = post("android/getImageCode.do?1", "").replaceAll(".*\"object\":\"(\\d+)\".*", "$1");
		assertTrue(post("android/getUser.do", "account=zhangsan&code=" + code).contains("\"result\":\"1\""));
		assertTrue(post("android/getUserPermission.do", "account=zhangsan&code=" + code)
				.contains("\"TABLENAME\":\"AG_USER_USERGROUP\""));
		session = null;
		assertTrue(post("android/getUser.do", "account=zhangsan&code=" + code).contains("\"result\":\"0\""));
	}

	@Test
	public void signInCountOfFiveMinutesTakesOnlyFailuresWhenAsked() throws Exception {
		String who = "objectType=loginlog&loginname=counted&ipaddress=10.0.0.9";
		post("bean/add.do", who + "&islogin=1");
		post("bean/add.do", who + "&islogin=0");
		String count = "bean/query.do";
		assertTrue(post(count, who + "&_COUNT_STATEMENT=QUERYBYFIVEMINU").startsWith("{\"total\":2,"));
		assertTrue(post(count, who + "&_COUNT_STATEMENT=QUERYBYFIVEMINU&islogin=0").startsWith("{\"total\":1,"));
	}

	@Test
	public void errorsNameAnExceptionAndPrivateTablesStayHome() throws Exception {
		assertTrue(post("bean/find.do", "objectType=opinion&id=424242").contains("Exception"));
		assertTrue(post("bean/query.do", "objectType=dbversion&TABLENAME=ag_user").contains("Exception"));
		assertEquals("[", post("bean/query.do", "param={type:'queryInitDB',table:'AG_FUNCTION'}").substring(0, 1));
	}
}
