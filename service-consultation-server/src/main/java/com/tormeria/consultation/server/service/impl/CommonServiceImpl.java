/*
 * Creates a RongCloud chat group for a consultation order and links the group to that order. Both
 * public methods run the same steps: build a JSON summary from the patient record and the case's
 * main complaint and preliminary diagnosis, look up the expert and the attending doctor in the
 * doctor detail and register services, create the group with those two members, save the returned
 * group id on the order, then push a message into the group. A remote lookup that returns null or
 * a non-success code ends the run early. The outcome comes back as the single "msg" entry of the
 * returned map, which is set to "success" only after the group id has been saved. The second
 * method takes the order and the case from the caller instead of loading them.
 */
package com.tormeria.consultation.server.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.tormeria.chat.client.RongCloudGroupInfoClient;
import com.tormeria.chat.common.vo.RongCloudOrderGroupVo;
import com.tormeria.chat.common.vo.RongCloudUserIdVo;
import com.tormeria.consultation.common.model.ConsultationEntity;
import com.tormeria.consultation.server.enums.OrderTypeEnum;
import com.tormeria.consultation.server.enums.ReturnCodeEnum;
import com.tormeria.consultation.server.manager.PushInfoManager;
import com.tormeria.consultation.server.service.CommonService;
import com.tormeria.consultation.server.service.ConsultationService;
import com.tormeria.doctor.client.DoctorDetailInfoClient;
import com.tormeria.doctor.client.DoctorRegisterInfoClient;
import com.tormeria.doctor.common.DoctorDetailInfoEntity;
import com.tormeria.doctor.common.DoctorRegisterInfoEntity;
import com.tormeria.framework.common.ResultInfo;
import com.tormeria.patient.client.PatientCaseInfoClient;
import com.tormeria.patient.client.PatientInfoClient;
import com.tormeria.patient.common.dto.PatientCaseInfoDTO;
import com.tormeria.patient.common.dto.PatientInfoDTO;
import com.tormeria.patient.common.vo.PatientCaseInfoVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service bean whose fields hold only injected collaborators. Each call keeps its working
 * data in local variables, so concurrent calls share no mutable state in this class.
 */
@Service
public class CommonServiceImpl implements CommonService {
    private static final Logger log = LoggerFactory.getLogger(CommonServiceImpl.class);

    @Autowired
    private ConsultationService consultationService;

    @Autowired
    private DoctorDetailInfoClient doctorDetailInfoClient;


    @Autowired
    private DoctorRegisterInfoClient doctorRegisterInfoClient;

    @Autowired
    private PatientInfoClient patientInfoClient;


    @Autowired
    private PatientCaseInfoClient patientCaseInfoClient;

    @Autowired
    private RongCloudGroupInfoClient rongCloudGroupInfoClient;

    @Autowired
    private PushInfoManager pushInfoManager;

    /**
     * Loads the order by id, then runs the full group-creation flow for it. The caller must read
     * the "msg" entry to tell success from failure, because failures are reported there rather
     * than thrown. This holds for null responses and error codes, but not for exceptions raised
     * inside the clients.
     */
    @Override
    public Map<String, String> creatRongCloudGroup(Long orderId) {
        log.info("=================创建群组=================");
        // Holds exactly one key, "msg". The key is overwritten at most once, because every path
        // returns right after its put.
        Map<String, String> map = new HashMap<>();
       // A missing order stops the method before any remote service is called.
       ConsultationEntity consultationEntity = consultationService.queryConsultationEntityById(orderId);
       if (consultationEntity == null){
           log.error("订单不存在==========");
           map.put("msg","订单不存在");
           return map;
       }
        RongCloudOrderGroupVo rongCloudOrderGroupVo = new RongCloudOrderGroupVo();

        // The order's view id, not its numeric id, identifies the order to the group service.
        rongCloudOrderGroupVo.setOrderUuid(consultationEntity.getViewId());
        //1构建群组的名字和群组发送信息中的订单类型
        Integer orderType = consultationEntity.getType();
        // Only TYPE_VEDIO and TYPE_TUWEN yield a display word. Any other type leaves this empty,
        // so the group name and the invite text then contain no type word.
        String orderTypeName = "";
        if (orderType.intValue() == OrderTypeEnum.TYPE_VEDIO.getValue().intValue()){
            orderTypeName = OrderTypeEnum.TYPE_VEDIO.getDisplay();
        }else if (orderType.intValue() == OrderTypeEnum.TYPE_TUWEN.getValue().intValue()){
            orderTypeName = OrderTypeEnum.TYPE_TUWEN.getDisplay();
        }
        //构建融云uderId集合
        List<RongCloudUserIdVo> list = new ArrayList<>();
        //2.获取患者消息
        ResultInfo<PatientInfoDTO> patientInfoReturn = patientInfoClient.getPatientInfoById(consultationEntity.getPatientId());
        // Only a response code of exactly 200 with a result counts as success. A null response, a
        // null result and any other code are all treated as a failed lookup.
        if (patientInfoReturn == null || patientInfoReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue() || patientInfoReturn.getResult() == null){
            log.error("患者服务错误:获取患者信息失败=========");
            map.put("msg","患者服务错误:获取患者信息失败");
            return map;
        }
        PatientInfoDTO patientInfoDTO = patientInfoReturn.getResult();
        // The case is fetched by the order's caseId. The same success rule as the patient lookup
        // applies, so a null result here also ends the method.
        ResultInfo<PatientCaseInfoDTO> patientCaseInfoReturn = patientCaseInfoClient.getPatientCaseInfoById(consultationEntity.getCaseId());
        if (patientCaseInfoReturn == null || patientCaseInfoReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue() || patientCaseInfoReturn.getResult() == null){
            log.error("患者服务错误:获取患者病例信息失败=========");
            map.put("msg","患者服务错误:获取患者病例信息失败");
            return map;
        }
        PatientCaseInfoDTO patientCaseInfoDTO = patientCaseInfoReturn.getResult();

        log.info("患者病例信息patientCaseInfoDTO====patientInfoDTO.getName:"+ patientInfoDTO.getName() + "===patientInfoDTO.getGender:"+patientInfoDTO.getGender()+"===patientCaseInfoDTO.getMainSuit:"+patientCaseInfoDTO.getMainSuit()+"===patientCaseInfoDTO.getPrimaryDiagno:"+ patientCaseInfoDTO.getPrimaryDiagno());
        // Both records are non-null at this point because of the checks above, so the block always
        // runs and the diagnosis message is always set.
        if (patientInfoDTO != null || patientCaseInfoDTO != null){

            JSONObject jsonObject = new JSONObject();
            // Null fields are replaced so that the JSON always carries all six keys. Text fields
            // fall back to an empty string, and gender and age fall back to 0.
            String pDiaName = patientInfoDTO.getName() == null ? "" : patientInfoDTO.getName();
            jsonObject.put("pDiaName",pDiaName);
            Integer pDiaSex = patientInfoDTO.getGender() == null ? 0 : patientInfoDTO.getGender();
            jsonObject.put("pDiaSex",pDiaSex);
            Integer pDiaAge = patientInfoDTO.getAge() == null ? 0 : patientInfoDTO.getAge();
            jsonObject.put("pDiaAge",pDiaAge);
            // pDiaTime is the order's creation time, written in fastjson's default form for that
            // type.
            jsonObject.put("pDiaTime",consultationEntity.getCreateTime());
            // The case's main suit goes under pDiaTimeChieCom, and its primary diagnosis goes
            // under pDiaDesc.
            String pDiaTimeChieCom = patientCaseInfoDTO.getMainSuit() == null ? "" : patientCaseInfoDTO.getMainSuit();
            jsonObject.put("pDiaTimeChieCom",pDiaTimeChieCom);
            String primaryDiagno = patientCaseInfoDTO.getPrimaryDiagno() == null ? "" : patientCaseInfoDTO.getPrimaryDiagno();
            jsonObject.put("pDiaDesc",primaryDiagno);
            log.info("群组患者JSON======================"+jsonObject.toJSONString());
            rongCloudOrderGroupVo.setDiagMessage(jsonObject.toJSONString());
        }
        //专家和主治医生类型id， 头像url，姓名
        //3专家信息id 融云id+名字
        RongCloudUserIdVo expertRongCloudUserIdVo = new RongCloudUserIdVo();
         // Only the response and its code are checked, not the result. A null result passes here
         // and is handled by the null test further down.
         ResultInfo<DoctorDetailInfoEntity> expertDetailInfoReturn = doctorDetailInfoClient.getDoctorDetailInfo(consultationEntity.getExpertId());
        if (expertDetailInfoReturn == null || expertDetailInfoReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue()){
            log.error("医生服务:获取专家的信息失败=========");
            map.put("msg","医生服务错误:获取专家的信息失败");
            return map;
        }
         DoctorDetailInfoEntity expertDetailInfoEntity = expertDetailInfoReturn.getResult();
         ResultInfo<DoctorRegisterInfoEntity> expertRegisterInfoReturn = doctorRegisterInfoClient.getDoctorRegisterInfo(consultationEntity.getExpertId());
        if (expertRegisterInfoReturn == null || expertRegisterInfoReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue()){
            log.info("医生服务:获取专家注册的信息失败=========");
            map.put("msg","医生服务错误:获取专家注册的信息失败");
            return map;
        }
         DoctorRegisterInfoEntity expertRegisterInfoEntity = expertRegisterInfoReturn.getResult();
         // The expert entry is filled only when both the register and the detail records exist.
         // Otherwise an empty entry is still added below, so the member list always has two
         // entries, expert first.
         if (expertRegisterInfoEntity != null && expertDetailInfoEntity != null){
             expertRongCloudUserIdVo.setUserType(expertRegisterInfoEntity.getUserType());
             expertRongCloudUserIdVo.setRongCloudId(expertRegisterInfoEntity.getRongCloudId());
             // Uses the detail record's doctor id as the user id, and the register record's
             // RongCloud id and user type.
             expertRongCloudUserIdVo.setUserId(expertDetailInfoEntity.getDoctorId().toString());
             expertRongCloudUserIdVo.setHeadImageUrl(expertDetailInfoEntity.getHeadImageUrl());
             expertRongCloudUserIdVo.setUserName(expertDetailInfoEntity.getDisplayName());
          }
          list.add(expertRongCloudUserIdVo);

        //4主治医生
        RongCloudUserIdVo doctorRongCloudUserIdVo = new RongCloudUserIdVo();
        // The attending doctor is fetched with the same two calls and the same checks as the
        // expert, using the order's doctorId.
        ResultInfo<DoctorDetailInfoEntity> doctorDetailInfoReturn = doctorDetailInfoClient.getDoctorDetailInfo(consultationEntity.getDoctorId());
        if (doctorDetailInfoReturn == null || doctorDetailInfoReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue()){
            log.error("医生服务错误:获取陪诊医生的信息失败=========");
            map.put("msg","医生服务错误:获取陪诊医生的信息失败");
            return map;
        }
         DoctorDetailInfoEntity doctorDetailInfoEntity = doctorDetailInfoReturn.getResult();
        ResultInfo<DoctorRegisterInfoEntity> doctorRegisterInfoReturn = doctorRegisterInfoClient.getDoctorRegisterInfo(consultationEntity.getDoctorId());
        if (doctorRegisterInfoReturn == null || doctorRegisterInfoReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue()){
            log.error("医生服务错误:获取陪诊医生注册的信息失败=========");
            map.put("msg","医生服务错误:获取陪诊医生注册的信息失败");
            return map;
        }
         DoctorRegisterInfoEntity doctorRegisterInfoEntity = doctorRegisterInfoReturn.getResult();
         // The expert's detail record is also required because the group name uses the expert's
         // display name. If any of the three records is missing, the request goes out with no
         // name, no login user and no invite message, and the doctor entry stays empty.
         if (doctorRegisterInfoEntity != null && doctorDetailInfoEntity != null && expertDetailInfoEntity != null){

             // The attending doctor, not the expert, is sent as the login user of the group
             // request.
             rongCloudOrderGroupVo.setLoginUserId(doctorDetailInfoEntity.getDoctorId().toString());
             rongCloudOrderGroupVo.setLoginUserType(doctorRegisterInfoEntity.getUserType());
             rongCloudOrderGroupVo.setRongLoginUserId(doctorRegisterInfoEntity.getRongCloudId());
             // The name is "doctor 和 expert 的 type 会诊室". For example, two 5-character names and a
             // 2-character type word give 5+1+5+1+2+3 = 17 characters. That is cut to the first
             // 15, which drops the final two characters.
             String name = doctorDetailInfoEntity.getDisplayName() + "和" +expertDetailInfoEntity.getDisplayName()+"的"+orderTypeName+"会诊室";
              // The length is counted in UTF-16 code units, since the check uses String.length and
              // substring.
              if (name.length() > 15){
                  name = name.substring(0,15);
              }
              rongCloudOrderGroupVo.setName(name);
              // The invite text names the attending doctor and the order type word, which is empty
              // for unknown types.
              rongCloudOrderGroupVo.setInviteMessage(doctorDetailInfoEntity.getDisplayName()+"医生邀请您参与本次"+orderTypeName+"您是否同意?");
              doctorRongCloudUserIdVo.setUserId(doctorDetailInfoEntity.getDoctorId().toString());
              doctorRongCloudUserIdVo.setHeadImageUrl(doctorDetailInfoEntity.getHeadImageUrl());
              doctorRongCloudUserIdVo.setUserType(doctorRegisterInfoEntity.getUserType());
              doctorRongCloudUserIdVo.setRongCloudId(doctorRegisterInfoEntity.getRongCloudId());
              doctorRongCloudUserIdVo.setUserName(doctorDetailInfoEntity.getDisplayName());
         }
        // Added in every case, so the list sent to the group service always holds the expert entry
        // followed by the doctor entry.
        list.add(doctorRongCloudUserIdVo);

        rongCloudOrderGroupVo.setRongCloudUserIdVoList(list);
        //5 创建群组
        ResultInfo rongCloudGroupReturn = rongCloudGroupInfoClient.createOrderGroup(rongCloudOrderGroupVo);
        // A null response is logged with a null error text. Otherwise the service's own message is
        // passed into the returned map.
        if (rongCloudGroupReturn == null || rongCloudGroupReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue()){
            String errorMsg = rongCloudGroupReturn == null ? null : rongCloudGroupReturn.getMsg();
            log.error("融云服务错误,订单id:" +orderId+"错误信息:"+errorMsg);
            map.put("msg","融云服务错误,订单id:" +orderId+"错误信息:"+errorMsg);
            return map;
        }
        // The success result is cast directly to String as the new group id.
        String groupId = (String) rongCloudGroupReturn.getResult();


        //6 将groupId保存在订单信息内
        int i = consultationService.saveConsultationGroupIdByOrderId(orderId,groupId);
        // A positive count from the save is taken as success. Zero or less falls through to the
        // error at the end, and the created group is then left without a link to the order.
        if (i > 0){
            log.info("保存groupId成功=========");
            map.put("msg","success");

            //7 给群组里面发送信息
            try{
                // The push runs only after the group id is stored on the order. Any exception from
                // it is printed and swallowed, and the returned map still says "success".
                pushInfoManager.rongCloudGroupSendMessage(orderId);
            }catch (Exception e){
                e.printStackTrace();
            }

            return map;
        }
        // This is reached when the group was created remotely but saving its id on the order
        // reported no change.
        log.error("保存groupId失败=========订单id:"+orderId);
        map.put("msg","订单服务错误:保存groupId失败,订单id" +orderId);
        return map;

    }

    /**
     * Runs the same flow as the id-based method, but uses the order and the case passed in instead
     * of loading them. The order's own id is used for saving the group id and for the push.
     */
    @Override
    public Map<String,String> creatRongCloudGroupTwo(ConsultationEntity consultationEntity, PatientCaseInfoVO patientCaseInfoVO) {
        //1.输入参数的判断
        log.info("=================创建群组=================");
        Map<String, String> map = new HashMap<>();
        // Null arguments are rejected before any remote call, each with its own message.
        if (consultationEntity == null){
            log.error("订单不存在==========");
            map.put("msg","订单不存在");
            return map;
        }
        if (patientCaseInfoVO == null){
            log.error("病例不存在==========");
            map.put("msg","病例不存在");
            return map;
        }
        RongCloudOrderGroupVo rongCloudOrderGroupVo = new RongCloudOrderGroupVo();

        rongCloudOrderGroupVo.setOrderUuid(consultationEntity.getViewId());
        //1构建群组的名字和群组发送信息中的订单类型
        Integer orderType = consultationEntity.getType();
        String orderTypeName = "";
        // Same mapping as in the id-based method: only TYPE_VEDIO and TYPE_TUWEN give a type word.
        if (orderType.intValue() == OrderTypeEnum.TYPE_VEDIO.getValue().intValue()){
            orderTypeName = OrderTypeEnum.TYPE_VEDIO.getDisplay();
        }else if (orderType.intValue() == OrderTypeEnum.TYPE_TUWEN.getValue().intValue()){
            orderTypeName = OrderTypeEnum.TYPE_TUWEN.getDisplay();
        }
        //构建融云uderId集合
        List<RongCloudUserIdVo> list = new ArrayList<>();
        //2.获取患者消息
        ResultInfo<PatientInfoDTO> patientInfoReturn = patientInfoClient.getPatientInfoById(consultationEntity.getPatientId());
        // A response code of exactly 200 with a result is required; a null response or result counts
        // as a failure.
        if (patientInfoReturn == null || patientInfoReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue() || patientInfoReturn.getResult() == null){
            log.error("患者服务错误:获取患者信息失败=========");
            map.put("msg","患者服务错误:获取患者信息失败");
            return map;
        }
        PatientInfoDTO patientInfoDTO = patientInfoReturn.getResult();

        log.info("患者病例信息patientCaseInfoDTO====patientInfoDTO.getName:"+ patientInfoDTO.getName() + "===patientInfoDTO.getGender:"+patientInfoDTO.getGender()+"===patientCaseInfoDTO.getMainSuit:"+patientCaseInfoVO.getMainSuit()+"===patientCaseInfoDTO.getPrimaryDiagno:"+ patientCaseInfoVO.getPrimaryDiagno());
        // The JSON is built from the passed case object, so its main suit and primary diagnosis
        // are used as given by the caller.
        if (patientInfoDTO != null || patientCaseInfoVO != null){

            JSONObject jsonObject = new JSONObject();
            // Null fields are replaced by an empty string or 0, as in the id-based method, so all
            // six keys are always present.
            String pDiaName = patientInfoDTO.getName() == null ? "" : patientInfoDTO.getName();
            jsonObject.put("pDiaName",pDiaName);
            Integer pDiaSex = patientInfoDTO.getGender() == null ? 0 : patientInfoDTO.getGender();
            jsonObject.put("pDiaSex",pDiaSex);
            Integer pDiaAge = patientInfoDTO.getAge() == null ? 0 : patientInfoDTO.getAge();
            jsonObject.put("pDiaAge",pDiaAge);
            jsonObject.put("pDiaTime",consultationEntity.getCreateTime());
            String pDiaTimeChieCom = patientCaseInfoVO.getMainSuit() == null ? "" : patientCaseInfoVO.getMainSuit();
            jsonObject.put("pDiaTimeChieCom",pDiaTimeChieCom);
            String primaryDiagno = patientCaseInfoVO.getPrimaryDiagno() == null ? "" : patientCaseInfoVO.getPrimaryDiagno();
            jsonObject.put("pDiaDesc",primaryDiagno);
            log.info("群组患者JSON======================"+jsonObject.toJSONString());
            rongCloudOrderGroupVo.setDiagMessage(jsonObject.toJSONString());
        }
        //专家和主治医生类型id， 头像url，姓名
        //3专家信息id 融云id+名字
        RongCloudUserIdVo expertRongCloudUserIdVo = new RongCloudUserIdVo();
        // As before, only the response and its code are checked, so a null expert detail result
        // continues and leaves the expert entry empty.
        ResultInfo<DoctorDetailInfoEntity> expertDetailInfoReturn = doctorDetailInfoClient.getDoctorDetailInfo(consultationEntity.getExpertId());
        if (expertDetailInfoReturn == null || expertDetailInfoReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue()){
            log.error("医生服务:获取专家的信息失败=========");
            map.put("msg","医生服务错误:获取专家的信息失败");
            return map;
        }
        DoctorDetailInfoEntity expertDetailInfoEntity = expertDetailInfoReturn.getResult();
        ResultInfo<DoctorRegisterInfoEntity> expertRegisterInfoReturn = doctorRegisterInfoClient.getDoctorRegisterInfo(consultationEntity.getExpertId());
        if (expertRegisterInfoReturn == null || expertRegisterInfoReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue()){
            log.info("医生服务:获取专家注册的信息失败=========");
            map.put("msg","医生服务错误:获取专家注册的信息失败");
            return map;
        }
        DoctorRegisterInfoEntity expertRegisterInfoEntity = expertRegisterInfoReturn.getResult();
        // Requires both expert records before filling the expert entry. The entry is added to the
        // list either way.
        if (expertRegisterInfoEntity != null && expertDetailInfoEntity != null){
            expertRongCloudUserIdVo.setUserType(expertRegisterInfoEntity.getUserType());
            expertRongCloudUserIdVo.setRongCloudId(expertRegisterInfoEntity.getRongCloudId());
            expertRongCloudUserIdVo.setUserId(expertDetailInfoEntity.getDoctorId().toString());
            expertRongCloudUserIdVo.setHeadImageUrl(expertDetailInfoEntity.getHeadImageUrl());
            expertRongCloudUserIdVo.setUserName(expertDetailInfoEntity.getDisplayName());
        }
        list.add(expertRongCloudUserIdVo);

        //4主治医生
        RongCloudUserIdVo doctorRongCloudUserIdVo = new RongCloudUserIdVo();
        // The attending doctor is looked up by the order's doctorId with the same checks as the
        // expert.
        ResultInfo<DoctorDetailInfoEntity> doctorDetailInfoReturn = doctorDetailInfoClient.getDoctorDetailInfo(consultationEntity.getDoctorId());
        if (doctorDetailInfoReturn == null || doctorDetailInfoReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue()){
            log.error("医生服务错误:获取陪诊医生的信息失败=========");
            map.put("msg","医生服务错误:获取陪诊医生的信息失败");
            return map;
        }
        DoctorDetailInfoEntity doctorDetailInfoEntity = doctorDetailInfoReturn.getResult();
        ResultInfo<DoctorRegisterInfoEntity> doctorRegisterInfoReturn = doctorRegisterInfoClient.getDoctorRegisterInfo(consultationEntity.getDoctorId());
        if (doctorRegisterInfoReturn == null || doctorRegisterInfoReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue()){
            log.error("医生服务错误:获取陪诊医生注册的信息失败=========");
            map.put("msg","医生服务错误:获取陪诊医生注册的信息失败");
            return map;
        }
        DoctorRegisterInfoEntity doctorRegisterInfoEntity = doctorRegisterInfoReturn.getResult();
        // The group name, the login user and the invite text are set only when the doctor's
        // register and detail records and the expert's detail record are all present.
        if (doctorRegisterInfoEntity != null && doctorDetailInfoEntity != null && expertDetailInfoEntity != null){

            rongCloudOrderGroupVo.setLoginUserId(doctorDetailInfoEntity.getDoctorId().toString());
            rongCloudOrderGroupVo.setLoginUserType(doctorRegisterInfoEntity.getUserType());
            rongCloudOrderGroupVo.setRongLoginUserId(doctorRegisterInfoEntity.getRongCloudId());
            // Same naming rule as the id-based method, truncated to the first 15 UTF-16 units.
            String name = doctorDetailInfoEntity.getDisplayName() + "和" +expertDetailInfoEntity.getDisplayName()+"的"+orderTypeName+"会诊室";
            if (name.length() > 15){
                name = name.substring(0,15);
            }
            rongCloudOrderGroupVo.setName(name);
            rongCloudOrderGroupVo.setInviteMessage(doctorDetailInfoEntity.getDisplayName()+"医生邀请您参与本次"+orderTypeName+"您是否同意?");
            doctorRongCloudUserIdVo.setUserId(doctorDetailInfoEntity.getDoctorId().toString());
            doctorRongCloudUserIdVo.setHeadImageUrl(doctorDetailInfoEntity.getHeadImageUrl());
            doctorRongCloudUserIdVo.setUserType(doctorRegisterInfoEntity.getUserType());
            doctorRongCloudUserIdVo.setRongCloudId(doctorRegisterInfoEntity.getRongCloudId());
            doctorRongCloudUserIdVo.setUserName(doctorDetailInfoEntity.getDisplayName());
        }
        list.add(doctorRongCloudUserIdVo);

        rongCloudOrderGroupVo.setRongCloudUserIdVoList(list);
        //5 创建群组
        ResultInfo rongCloudGroupReturn = rongCloudGroupInfoClient.createOrderGroup(rongCloudOrderGroupVo);
        // Error messages here quote consultationEntity.getId(), since this method has no separate
        // order id argument.
        if (rongCloudGroupReturn == null || rongCloudGroupReturn.getCode() != ReturnCodeEnum.SUCCEED.getValue()){
            String errorMsg = rongCloudGroupReturn == null ? null : rongCloudGroupReturn.getMsg();
            log.error("融云服务错误,订单id:" +consultationEntity.getId()+"错误信息:"+errorMsg);
            map.put("msg","融云服务错误,订单id:" +consultationEntity.getId()+"错误信息:"+errorMsg);
            return map;
        }
        // The success result is cast to String and stored as the order's group id.
        String groupId = (String) rongCloudGroupReturn.getResult();


        //6 将groupId保存在订单信息内
        int i = consultationService.saveConsultationGroupIdByOrderId(consultationEntity.getId(),groupId);
        // A positive save count means success. Otherwise control falls through to the save-failure
        // message.
        if (i > 0){
            log.info("保存groupId成功=========");
            map.put("msg","success");

            //7 给群组里面发送信息
            try{
                // A failed push is printed and ignored. The success result already put in the map
                // is returned unchanged.
                pushInfoManager.rongCloudGroupSendMessage(consultationEntity.getId());
            }catch (Exception e){
                e.printStackTrace();
            }
            return map;
        }
        // Reached when the group exists remotely but the order update reported no change.
        log.error("保存groupId失败=========订单id:"+consultationEntity.getId());
        map.put("msg","订单服务错误:保存groupId失败,订单id" +consultationEntity.getId());
        return map;

    }
}
