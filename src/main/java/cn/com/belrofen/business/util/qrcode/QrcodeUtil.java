/*
 * Builds resource QR code text from a per-type rule and renders text as a QR bitmap. The
 * constructor assembles the code at once and stores the text, a success flag and an error message
 * in static fields. Every instance therefore reads the result of the latest construction, so the
 * getters belong right after constructing. The code joins area code, profession code, type code
 * and zero-padded resource id. Unqualified toString, toInt, empty and notEmpty calls resolve to
 * ValidateUtil's static methods.
 */
package cn.com.belrofen.business.util.qrcode;

import android.graphics.Bitmap;
import android.os.Bundle;

import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QrcodeUtil extends ValidateUtil {
	/**
	 * Static, so it is shared by all instances and overwritten through set() by each new one.
	 */
	private static String qrcode = "";				// 返回的二维码
	private static boolean success = true;			// 成功或失败
	private static String error = "";				// 失败信息

	// 生成二维码
	public QrcodeUtil(PageActivity act , int resourceTypeId , int resId , String neCode) {
		assembleQrcodeText(act, resourceTypeId, resId , neCode);	
	}

	public String getQrcode() {
		return qrcode;
	}

	public void setQrcode(String qrcode) {
		QrcodeUtil.qrcode = qrcode;
	}

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		QrcodeUtil.success = success;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		QrcodeUtil.error = error;
	}

	/**
	 * 根据二维码字符串生成二维码
	 * 
	 * @param text
	 * @param qrHeight
	 * @param qrWidth
	 * @return 二维码图片, 生成失败时返回null
	 */
	public static Bitmap createQrcode(String text, int qrHeight, int qrWidth) {
		Bitmap qrcodeBmp = null;

		@SuppressWarnings({ "rawtypes", "unchecked" })
		HashMap hints = new HashMap();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

		try {
			// encode takes width before height, while this method's parameters list height first.
			BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);
			int height = matrix.getHeight();
			int width = matrix.getWidth();
			int[] pixels = new int[width * height];

			for (int i = 0; i < height; i++) {
				for (int j = 0; j < width; j++) {
					// matrix.get takes column then row. Set modules become opaque black and the
					// rest opaque white, stored row by row in pixels.
					if (matrix.get(j, i))
						pixels[i * width + j] = 0xff000000;
					else
						pixels[i * width + j] = 0xFFFFFFFF;
				}
			}

			qrcodeBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			qrcodeBmp.setPixels(pixels, 0, width, 0, 0, width, height);

		} catch (WriterException e) {
			// On an encoding failure the trace is printed and null is returned.
			e.printStackTrace();
		}

		return qrcodeBmp;
	}
	
	/**
	 * 解析二维码信息
	 * @return
	 */
	public static String parseQrcode() {
		String resourceId = "";
		return resourceId;
	}
	
	/**
	 * 组装成二维码文本
	 * 
	 * @param resourceTypeId
	 * @param resId
	 * @return
	 */
	private static void assembleQrcodeText(PageActivity act , int resourceTypeId , int resId , String neCode){
		ResourceQueryService service = act.getServiceFactory().getResourceQueryService();
		
		//1 根据网元编码获取地域信息
		Map<String, Object> domainInfo = service.queryDomainByNC(neCode);
		
		//2 获取该资源类型的二维码规则 从AG_QRCODE_REGULAR中取
		Bundle params = new Bundle();
		params.putInt("resourcetypeid", resourceTypeId);
		// Only the first matching rule is used. With no rule the result becomes a failure and the
		// stored code text is left as it was.
		List<Map<String,Object>> qrcodeRegular = service.query("AG_QRCODE_REGULAR", params);
		
		// 判断集合是否有数据
		if (qrcodeRegular.size() > 0) {
			
			Map<String, Object> regular = qrcodeRegular.get(0);
			
			// 地市编码
			String cityCode = toString(regular.get("citycode"));
			
			// 地域 省公司、地市编码、县公司 取登录人对应地域，没有地域则取二维码规则
			String domain = act.getAgUser().getUser_Domain();
			
			//域编码
			String areaCode = toString( regular.get("onecode") );
			
			// 地域
			String domainName = toString(domainInfo.get("qrcode"));
			// An empty qrcode in the domain info keeps the user's domain if it has one, and
			// otherwise falls back to the rule's citycode. When the domain info has a qrcode, that
			// value is used. When all three are empty, domain ends empty and fails the check
			// below.
			if( empty(domainName) && notEmpty( domain ) ){
				// 保留登录人对应地域
			}else if(empty(domainName) && empty(domain) && notEmpty(cityCode)){
				domain = cityCode;
			}else{
				domain = domainName;
			}
			
			// 专业、专业编码
			String professionCode = toString(regular.get("specialcode"));
			
			// 类型、类型编码 
			String resourceTypeCode = toString(regular.get("rescode"));
			
			// ID编码位数
			int resNum = toInt(regular.get("codenum"));
			
			// 资源ID
			String resourceIdCode = assembleIdCode(resId, resNum);

			// Checks run in this order and the first empty part decides the error message. Failure
			// calls pass the current qrcode, so the previous code text stays stored.
			if (empty(domain)) { // 地域编码为空
				set(qrcode, false, "\u5730\u5e02\u7f16\u7801\u4e3a\u7a7a");
			} else if (empty(professionCode)) { // 专业编码为空
				set(qrcode, false, "\u4e13\u4e1a\u7f16\u7801\u4e3a\u7a7a");
			} else if (empty(resourceTypeCode)) { // 类型编码为空
				set(qrcode, false, "\u8d44\u6e90\u7f16\u7801\u4e3a\u7a7a");
			} else if (empty(resourceIdCode)) {
				set(qrcode, false, "\u8d44\u6e90ID\u7f16\u7801\u4e3a\u7a7a");
			} else{
				// An id longer than codenum is returned unpadded by assembleIdCode and is rejected
				// here.
				if (resourceIdCode.length() != resNum) {
					set(qrcode, false, "ID\u7f16\u7801\u4f4d\u6570\u4e0d\u6b63\u786e[" + resourceIdCode + "]");
				} else{
					//正确生成二维码
					String resultQrcode = assembleArea(areaCode, domain) + professionCode + resourceTypeCode + resourceIdCode;
					set(resultQrcode, true, "");
				}
			}
		} else {
			set(qrcode, false, "\u6ca1\u6709\u5bf9\u5e94\u8d44\u6e90\u7684\u4e8c\u7ef4\u7801\u89c4\u5219\u4fe1\u606f");
		}

	}
	
	/**
	 * 组装地区编码,不满位数补0
	 * 
	 * @param areaCode
	 *            域编码, 其长度即编码位数
	 * @param domain
	 *            地区编码
	 * @return
	 */
	private static String assembleArea(String areaCode, String domain) {
		// A two-digit area code uses domain as it is. Four- and six-digit codes prefix it with the
		// area code's first two characters, and any other length discards domain. The result is
		// then zero-padded to the area code's length. Example: area 310000 and domain 05 give 3105
		// plus 00, that is 310500.
		switch (areaCode.length()) {
		case 2:
			break;
		case 4: // 地市
			domain = areaCode.substring(0, areaCode.length() - 2) + domain;
			break;
		case 6: // 区县
			domain = areaCode.substring(0, areaCode.length() - 4) + domain;
			break;
		default:
			domain = "";
			break;
		}
		// If the result is already longer than areaCode, the negative count adds nothing, so the
		// output is not shortened.
		return domain + padding(areaCode.length() - domain.length());
	}

	/**
	 * 不满位数补0,按照长度返回对应个数
	 *
	 * @param num (要补的个数)
	 * @return
	 */
	private static String padding(int num) {
		String str = "";
		for (int i = 0; i < num; i++) {
			str += "0";
		}
		return str;
	}

	/**
	 * 组装资源Id编码 不足位数则补0 若资源ID为100,位数为5 则资源ID编码应为"00100"
	 * 超出位数则原样返回
	 * 
	 * @param resId
	 * @param num
	 * @return
	 */
	private static String assembleIdCode(int resId, int num) {
		String resIdStr = "";
		// Example: resId 100 with num 5 gives rest 2 and "00100", while with num 2 it stays "100".
		int rest = num - String.valueOf(resId).length();
		if (String.valueOf(resId).length() == num) {
			resIdStr = resId + "";
		} else if (rest > 0) {
			for (int i = 0; i < rest; i++) {
				resIdStr += "0";
			}
			return resIdStr + resId;
		} else {
			resIdStr = resId + "";
		}
		return resIdStr;
	}

	private static void set(String qr, boolean b, String err) {
		qrcode = qr;
		success = b;
		error = err;
	}

}
