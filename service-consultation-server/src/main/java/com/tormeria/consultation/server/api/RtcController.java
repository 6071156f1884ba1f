/*
 * Serves the real-time audio and video side of a consultation: user signatures, room and group
 * credentials, stream mixing, recording callbacks and lookup of recorded video. Most work is
 * delegated to TencentVideoManager. Orders, found by id or view id through ConsultationManager,
 * tie rooms and recordings to a consultation. videoInfoListen runs on a thread pool held by this
 * controller. After a fixed delay it writes the recording URL and duration back to the order, and
 * adds a video row when needed, through ConsultationService and ConsultationVedioService.
 */
package com.tormeria.consultation.server.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tormeria.consultation.common.model.ConsultationEntity;
import com.tormeria.consultation.common.model.ConsultationVedioEntity;
import com.tormeria.consultation.common.vo.TXVedioDataVo;
import com.tormeria.consultation.server.constants.TxVideoConstant;
import com.tormeria.consultation.server.enums.BaseStatusEnum;
import com.tormeria.consultation.server.enums.ReturnCodeEnum;
import com.tormeria.consultation.server.manager.ConsultationManager;
import com.tormeria.consultation.server.manager.TencentVideoManager;
import com.tormeria.consultation.server.service.ConsultationService;
import com.tormeria.consultation.server.service.ConsultationVedioService;
import com.tormeria.consultation.server.service.RtcRoomService;
import com.tormeria.consultation.server.utils.StringUtil;
import com.tormeria.consultation.server.utils.UUIDUtil;
import com.tormeria.framework.api.BaseController;
import com.tormeria.framework.common.ResultInfo;
import com.tencentcloudapi.cvm.v20170312.models.DescribeZonesRequest;
import com.tencentcloudapi.vod.v20180717.models.SearchMediaResponse;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 腾讯实时音视频控制器
 */
@Api(description = "腾讯实时音视频")
@RestController
@RequestMapping("/api/webRtc")
public class RtcController extends BaseController {

	private static final Logger log = LoggerFactory.getLogger(RtcController.class);

	@Autowired
	private TencentVideoManager tencentVideoManager;

	@Autowired
	private ConsultationManager consultationManager;

	@Autowired
	private RtcRoomService rtcRoomService;

	@Autowired
	private ConsultationVedioService consultationVedioService;

	@Autowired
	private ConsultationService consultationService;

	/**
	 * This cached pool is shared by every call to videoInfoListen. Each submitted task holds a
	 * thread for at least its 60-second sleep, and a new thread is created whenever none is idle.
	 */
	private ExecutorService executor = Executors.newCachedThreadPool();


	/**
	 * 获取腾讯UserSign
	 */
	@GetMapping("/getUrlSign")
	public Map<String,String> getUrlSign(@RequestParam("userId")Long userId){
		// Returns a bare map rather than ResultInfo. It holds only the signature the manager
		// generates for userId.
		Map<String,String> map = new HashMap<>();
		String userSign = tencentVideoManager.genCurrentUsersig(userId).getUserSign();
		map.put("userSign",userSign);
		return map;
	}

	/**
	 * 获取用户sign
	 */
	@GetMapping("/getUserSign")
	public ResultInfo<Map<String, Object>> getUserSign(@RequestParam(value = "userId",defaultValue = "0")Long userId,
													   @RequestParam(value = "orderId",defaultValue = "0")Long orderId,
													   @RequestParam(value = "orderType",defaultValue = "0")Integer orderType) {
		// Missing parameters default to 0, so an omitted userId or orderId reaches the manager as
		// 0 instead of being rejected. The room id is resolved from order id and type first
		// because the private map key is generated for that room and user.
		Map<String,Object> map = new HashMap<>();
		//获取房间roomId
		Long roomId = tencentVideoManager.getRoomId(orderId,orderType);
		//实时音视频注册sdkappid
		map.put("sdkappid",TxVideoConstant.sdkAppid);
		//腾讯实时音视频里面获取的用户体系类型
		map.put("accountType","YOUR_ACCOUNT_TYPE");
		//房间号
		map.put("roomId",roomId);
		//当前用户的userSign
		map.put("userSig",tencentVideoManager.genCurrentUsersig(userId).getUserSign());
    //房间加入权限管理
    map.put("privateMapKey",tencentVideoManager.genPrivateMapKey(roomId,userId));
		return returnSucceed(map, ReturnCodeEnum.SUCCEED.getDisplay());
	}
	/**
	 * Accounts for the order are imported before the group is created, and groupId in the reply is
	 * the value createGrouop returns. Both calls take only orderId, while signature, nickname and
	 * login name are looked up by userId. Any exception from import or group creation propagates
	 * out of the endpoint.
	 */
	@GetMapping("/importUser")
	public ResultInfo<Map<String, Object>> importUser(@RequestParam(value = "userId",defaultValue = "0")Long userId,
										  @RequestParam(value = "orderId",defaultValue = "0")Long orderId) throws Exception {
		tencentVideoManager.accoutImportUsers(orderId);
		String groupId = tencentVideoManager.createGrouop(orderId);
		Map<String,Object> map = new HashMap<>();
		map.put("userSig",tencentVideoManager.genCurrentUsersig(userId).getUserSign());
		map.put("identifierNick",tencentVideoManager.getDisPlayNameById(userId));
		map.put("accountType","YOUR_ACCOUNT_TYPE");
		map.put("sdkappid",TxVideoConstant.sdkAppid);
		map.put("groupId",groupId);
		map.put("identifier",tencentVideoManager.getLoginName(userId));
		return returnSucceed(map, ReturnCodeEnum.SUCCEED.getDisplay());
	}

	/**
	 * 混流
	 */
	@GetMapping("/commonAccess")
	public ResultInfo<String> commonAccess(@RequestParam(value = "orderId",defaultValue = "0")Long orderId){
		// A mixing result counts as success only when it is non-empty and the code field of its
		// JSON parses to 0.
		log.info("=====开始混流=====orderId:"+orderId);
		String result = tencentVideoManager.commonAccess(orderId);
		if(StringUtil.isNotEmpty(result) && Integer.parseInt(JSON.parseObject(result).get("code").toString())==0){
			log.info("======混流成功=====orderId:"+orderId);
			return returnSucceed(result,ReturnCodeEnum.SUCCEED.getDisplay());
		}else{
			log.info("=======混流失败======orderId:"+orderId);
			// After a failed first attempt, up to 6 retries follow, each preceded by a 1.5-second
			// sleep. That makes at most 7 calls and 6 × 1500 ms = 9 s of waiting.
			int i=0;
			String retryResult = "";
			while(i<6){
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					// An interrupt during the wait is only printed, and the next retry still runs.
					e.printStackTrace();
				}
				retryResult =  tencentVideoManager.commonAccess(orderId);
				i++;
				log.info("=====失败后进行的第"+i+"次混流返回结果是:"+retryResult);
				if(StringUtil.isNotEmpty(retryResult) && Integer.parseInt(JSON.parseObject(retryResult).get("code").toString())==0){
					log.info("====失败后进行的第"+i+"======次混流成功,返回的结果是:"+retryResult);
					break;
				}
			}
			// The success test is repeated because the loop can also end by using up its attempts.
			// In that case retryResult holds the last failed response.
			if(StringUtil.isNotEmpty(retryResult)  && Integer.parseInt(JSON.parseObject(retryResult).get("code").toString())==0){
				return returnSucceed(retryResult,ReturnCodeEnum.SUCCEED.getDisplay());
			}else{
				return returnFailure("混流失败");
			}
		}
	}



	/**
	 * Recording callback accepting GET or POST with a JSON body. It replies with code 0 once the
	 * manager has handled the data; an exception from the manager propagates instead.
	 */
	@RequestMapping(value = "/gainVedioDatas", method = { RequestMethod.GET, RequestMethod.POST })
    public Map<String, Object> gainVedioDatas(@RequestBody TXVedioDataVo data){
    	log.info("======开始进入视频回调=========");
    	Map<String, Object> map = new HashMap<String, Object>();
    	tencentVideoManager.gainVedioDatas(data);
		map.put("code", 0);
		return map;
    }

	@ApiOperation(value = "生产环境使用查找视频信息")
	@ApiImplicitParams({
			@ApiImplicitParam(value = "订单的viewId", name = "orderViewId", required = true,dataType = "string", paramType = "query")
	})
	@GetMapping("/getVedioUrlByStreamId")
	public ResultInfo<Map<String,String>> getVedioUrlByStreamId(@RequestParam(value = "orderViewId",defaultValue = "0")String orderViewId){
		// The order is looked up by view id, and whatever video map the manager builds for it is
		// returned unchanged. No order means the "订单不存在" failure.
		ConsultationEntity consultationEntity = consultationManager.getByViewId(orderViewId);
		if(consultationEntity == null){
			return returnFailure("订单不存在");
		}
		Map<String,String> map = tencentVideoManager.getVideoInfoByOrder(consultationEntity);
		return returnSucceed(map,ReturnCodeEnum.SUCCEED.getDisplay());
	}

	/**
	 * 请求视频
	 */
	@PostMapping("/videoInfoListen")
	public ResultInfo<String> videoInfoListen(@RequestParam("orderViewId")String orderViewId) throws ParseException {
		//根据订单viewId来查询订单信息
		ConsultationEntity consultationEntity = consultationManager.getByViewId(orderViewId);
		if(consultationEntity == null){
			return returnFailure("订单不存在");
		}
		// The lookup runs in the background, so the request returns "成功" at once. The caller never
		// learns whether the later update worked. The task waits 60 seconds before reading video
		// info for the order.
		executor.submit(
				new Runnable() {
					@Override
					public void run() {
						try{Thread.sleep(60000);
						//判断该订单有无视频赋值回来
						Map<String,String> map = tencentVideoManager.getVideoInfoByOrder(consultationEntity);
						//根据不同的场合（单流和混流）来获取不同的字段
						String videoUrl = "";
						// Per the comment above, single-stream and mixed-stream cases fill
						// different keys. videoUrl stays an empty string if neither key is set.
						if(StringUtil.isNotEmpty(map.get("expertVideoInfo")) ){
							videoUrl = map.get("expertVideoInfo");
						}
						// When both keys are present the doctor URL wins because it is assigned
						// second.
						if(StringUtil.isNotEmpty(map.get("doctorVideoInfo"))){
							videoUrl =  map.get("doctorVideoInfo");
						}
						// An existing row for this URL means the recording was already saved. Its
						// stored duration is reused instead of being queried again.
						ConsultationVedioEntity consultationVedio = consultationVedioService.getByVedioUrl(videoUrl);
						if(consultationVedio == null){
							//反向查询视频的时长
							String[] fileIds = new String[2];
							if(com.tormeria.framework.utils.StringUtil.isNotEmpty(map.get("ExpertFileId"))){
								fileIds[0] = map.get("ExpertFileId");
							}else{
								fileIds[1] = map.get("docFileId");
							}
							Long  duration = tencentVideoManager.getDurationByFileId(fileIds);
							ConsultationVedioEntity consultationVedioEntity = new ConsultationVedioEntity();
							consultationVedioEntity.setStatus(BaseStatusEnum.STATUS_VALID.getValue());
							consultationVedioEntity.setVedioUrl(videoUrl);
							consultationVedioEntity.setConsultationType(consultationEntity.getType());
							consultationVedioEntity.setViewId(UUIDUtil.getUUID());
							consultationVedioEntity.setDuration(duration);
							// Start and end times are stored as empty strings; only the duration
							// is known at this point.
							consultationVedioEntity.setStartTime("");
							consultationVedioEntity.setEndTime("");
							consultationVedioEntity.setConsultationId(consultationEntity.getId());
							consultationVedioService.insertConsultationVedio(consultationVedioEntity);
							//向订单表插入一条视频时长的记录
							consultationEntity.setVideoTime(duration.toString());
						}else{
							consultationEntity.setVideoTime(consultationVedio.getDuration().toString());
						}
						// Both branches set videoTime before this step. URL and time are then
						// saved in one update of the order object read when the request arrived.
						consultationEntity.setVideoUrl(videoUrl);
						consultationService.updateConsultationEntity(consultationEntity);
	}catch (Exception e){
		e.printStackTrace();
	}
					}
				}
		);
		return returnSucceed("成功");
	}

	@ApiOperation(value = "本地环境使用此方法查找视频信息")
	@ApiImplicitParams({
			@ApiImplicitParam(value = "房间号", name = "roomId", dataType = "integer64", required = true,paramType = "query"),
			@ApiImplicitParam(value = "专家id", name = "expertId", dataType = "integer64", required = true,paramType = "query"),
			@ApiImplicitParam(value = "医生id", name = "doctorId", dataType = "integer64", required = true,paramType = "query")
	})
	@GetMapping("/getVedioUrlByStreamId_local")
	public ResultInfo<Map<String,String>> getVedioUrlByStreamIdLocal(@RequestParam(value = "roomId",defaultValue = "0")Long roomId,
														  @RequestParam(value = "expertId",defaultValue = "0")Long expertId,
														  @RequestParam(value = "doctorId",defaultValue = "0") Long doctorId){
		// Expert and doctor lookups sit in separate try blocks, so one failing still leaves the
		// other's entry in the map. The endpoint reports success even when the map is empty.
		Map<String,String> map = new HashMap<>();
		try{
			String expertStreamId = tencentVideoManager.getUnitVedioId(roomId,expertId);
			SearchMediaResponse expertMediaResponse = tencentVideoManager.getVedioInfoByStreamId(expertStreamId);

			// The SDK response is serialised with the SDK model's static toJsonString, reached
			// through DescribeZonesRequest, and parsed back. MediaUrl is then read from BasicInfo
			// of the first MediaInfoSet element, and an empty set throws into the catch below.
			String info = DescribeZonesRequest.toJsonString(expertMediaResponse);
			JSONArray jsonArray = JSONObject.parseObject(info).getJSONArray("MediaInfoSet");
			String mediaInfo = jsonArray.getJSONObject(0).getJSONObject("BasicInfo").getString("MediaUrl");
			map.put("专家混流视频",mediaInfo);
		}catch (Exception e){
			log.info("=====postman获取专家端视频异常====");
			e.printStackTrace();
		}
		try{
			String doctorStreamId = tencentVideoManager.getUnitVedioId(roomId,doctorId);
			SearchMediaResponse doctorMediaResponse = tencentVideoManager.getVedioInfoByStreamId(doctorStreamId);
			String info2 = DescribeZonesRequest.toJsonString(doctorMediaResponse);
			JSONArray jsonArray2 = JSONObject.parseObject(info2).getJSONArray("MediaInfoSet");
			String mediaInfo2 = jsonArray2.getJSONObject(0).getJSONObject("BasicInfo").getString("MediaUrl");
			map.put("医生单流视频",mediaInfo2);
		}catch (Exception e){
			log.info("=====postman获取医生端视频异常====");
			e.printStackTrace();
		}
		return returnSucceed(map,ReturnCodeEnum.SUCCEED.getDisplay());
	}

}
