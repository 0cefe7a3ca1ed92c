package com.inter.trade.logic.business;

import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.PicData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.UploadAuthorPicParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

/**
 * 用户信息接口帮助类
 * */
public class UserInfoApiHelper {
	/**
	 * 用户上传图片API
	 * @param picData 图片信息
	 * @param isSuccess 上传标记
	 * @return 请求结果
	 */
	public static boolean uploadApi(PicData picData, String isSuccess) {
		List<ProtocolData> mDatas = getUploadDatas(picData,isSuccess);
		UploadAuthorPicParser authorRegParser = new UploadAuthorPicParser();
		ProtocolRspHelper mRsp = HttpUtil.doRequest(authorRegParser, mDatas);
		// If the response is null, the upload is reported as failed.
		if (mRsp == null)
			return false;
		parserResoponse(mRsp.mActions);
		// Success is read from the shared cache that parserResoponse fills, not from mRsp, and
		// a null getResult() counts as failure.
		if("success".equals(AppDataCache.getInstance(PayApplication.getInstance()).getResult())){
			return true;
		}
		return false;
	}

	/**
	 * 构建api请求数据
	 * @param picData 图片信息
	 * @param isSuccess 上传标记
	 * @return 请求数据
	 */
	private static List<ProtocolData> getUploadDatas(PicData picData,String isSuccess) {
		CommonData data = new CommonData();
		data.putValue("picid", picData.picid);// 图片编号
		data.putValue("picpath", picData.serverPath);// 服务器地址
		data.putValue("uploadmethod",picData.uploadmethod);// 上传方法
		data.putValue("uploadpictype",picData.uploadpictype);//上传图片类型
		data.putValue("uploadmark", isSuccess);
		List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiAuthorInfo", "uploadAuthorPic", data);
		return mDatas;
	}

	/**
	 * 解析返回内容
	 * @param params 返回的数据包
	 */
	private static void parserResoponse(List<ProtocolData> params) {
		ResponseData response = new ResponseData();
		// A fresh ResponseData is published before parsing, so header fields from this response
		// land in LoginHelper.sResponseData.
		LoginHelper.sResponseData = response;
		for (ProtocolData data : params) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				List<ProtocolData> result = data.find("/result");
				// Only the first match is used, and a non-null but empty list would throw here.
				if (result != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).mValue);
				}
				List<ProtocolData> message = data.find("/message");
				if (message != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).mValue);
				}
			}
		}
	}

}
