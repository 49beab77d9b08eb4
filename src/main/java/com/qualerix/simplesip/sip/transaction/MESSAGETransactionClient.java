/*
 * Answers GB28181 MANSCDP queries that arrive as SIP MESSAGE requests, acting as one mobile camera
 * device. After request() registers this object with the SipProvider under the MESSAGE identifier,
 * onReceivedMessage copies each incoming MESSAGE and builds a single 200 OK. It then reads
 * CmdType, SN and DeviceID from the XML body and, for each command, sends that 200 followed by a
 * new MESSAGE carrying an XML reply on the same connection. The device identity comes from the
 * UserAgentProfile and the port from shared preferences. A 403 response instead triggers a fresh
 * registration through the Receiver engine.
 */
package com.qualerix.simplesip.sip.transaction;

import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.qualerix.simplesip.GBUtils;
import com.qualerix.simplesip.gb28181.DeviceItem;
import com.qualerix.simplesip.gb28181.DeviceList;
import com.qualerix.simplesip.gb28181.ResponseMessage;
import com.qualerix.simplesip.gb28181.XMLUtil;
import com.qualerix.simplesip.net.IpAddress;
import com.qualerix.simplesip.sip.address.NameAddress;
import com.qualerix.simplesip.sip.address.SipURL;
import com.qualerix.simplesip.sip.message.BaseMessageFactory;
import com.qualerix.simplesip.sip.message.Message;
import com.qualerix.simplesip.sip.message.MessageFactory;
import com.qualerix.simplesip.sip.message.SipResponses;
import com.qualerix.simplesip.sip.provider.Identifier;
import com.qualerix.simplesip.sip.provider.SipProvider;
import com.qualerix.simplesip.sip.provider.TransactionIdentifier;
import com.qualerix.simplesip.tools.Logger;
import com.qualerix.simplesip.ua.Receiver;
import com.qualerix.simplesip.ua.Settings;
import com.qualerix.simplesip.ua.UserAgentProfile;

import java.util.ArrayList;
import java.util.List;

/** MESSAGETransactionClient.
 * This is a MESSAGE Transaction.
 */
public class MESSAGETransactionClient extends Transaction {

    /**
     * Set to true whenever a MESSAGE request is taken up by onReceivedMessage; nothing here resets
     * it.
     */
    private boolean isMessage;

    /**
     * Optional callback that may be null, so each call through it is guarded; only the Catalog and
     * Broadcast branches use it.
     */
    private TransactionClientGB28181Listener listener = null;

    /**
     * Supplies the device's own identity: channelId, from_url, contact_url and realm_orig feed the
     * reply bodies and the id fallbacks.
     */
    private UserAgentProfile user_profile;
    
    /**
     * Audio settings of this device; DeviceConfig answers OK only when the request's format, bit
     * rate and sampling rate equal the last three exactly.
     */
    private final String AUDIO_STREAM_NAME = "Stream1";
    private final String AUDIO_FORMAT = "G.711A";
    private final String AUDIO_BIT_RATE = "64";
    private final String AUDIO_SAMPLING_RATE = "8000";
    
    public MESSAGETransactionClient(SipProvider sip_provider, TransactionClientGB28181Listener listener, UserAgentProfile user_profile) {
        super(sip_provider);
        this.user_profile = user_profile;
        this.listener = listener;
    }
    
    /**
     * Returns the text between the first <SourceID> and </SourceID> tags, where 10 is the length
     * of the opening tag. An empty or tagless body, or an empty element, falls back to the
     * profile's realm_orig. For example, a body containing <SourceID>A1</SourceID> yields A1.
     */
    private String getSourceId(String bodyStr) {
        String value = null;
        if (!TextUtils.isEmpty(bodyStr) && bodyStr.contains("<SourceID>") && bodyStr.contains("</SourceID>")) {
                value = bodyStr.substring(bodyStr.indexOf("<SourceID>") + 10, bodyStr.indexOf("</SourceID>"));
        }
        if (TextUtils.isEmpty(value)) {
            value = user_profile.realm_orig;
        }
        return value;
    }

    /**
     * Uses the same extraction as getSourceId on the TargetID element and falls back to the
     * profile's channelId when no non-empty TargetID is found.
     */
    private String getTargetId(String bodyStr) {
        String value = null;
        if (!TextUtils.isEmpty(bodyStr) && bodyStr.contains("<TargetID>") && bodyStr.contains("</TargetID>")) {
            value = bodyStr.substring(bodyStr.indexOf("<TargetID>") + 10, bodyStr.indexOf("</TargetID>"));
        }
        if (TextUtils.isEmpty(value)) {
            value = user_profile.channelId;
        }
        return value;
    }

    /** Callback function called when a request or a response message
     * is received. */
    public void onReceivedMessage(SipProvider sip_provider, Message msg) {
        // Requests other than MESSAGE are ignored, and responses are only checked for a 403.
        GBUtils.LogI("onReceivedMessage-->","MESSAGETransactionClient 54 onReceivedMessage :"+(msg!=null?msg.getTransactionId().toString():null));
        // Request
        if (msg.isRequest()) {
            if (msg.getRequestLine().getMethod().equals("MESSAGE")) {

                    isMessage = true;
                // Keeps a copy of the request and adopts its connection and transaction ids in the
                // inherited fields, so every reply below goes out on the connection the query came
                // in on.
                this.request = new Message(msg);
                connection_id = request.getConnectionId();
                transaction_id = request.getTransactionId();
                
                String bodyStr = msg.getBody() != null ? msg.getBody() : "";
                // The port reported in Catalog and Broadcast replies comes from the default shared
                // preferences under the key port, or Settings.DEFAULT_PORT if unset; this read
                // needs Receiver.mContext to be set.
                String port = PreferenceManager.getDefaultSharedPreferences(Receiver.mContext).getString("port", Settings.DEFAULT_PORT);
                
                msg.getAuthorizationHeader();
                // Serial number to echo back: the text between <SN> and </SN> when the closing tag
                // starts at or after the end of the opening one, else empty. For <SN>17</SN> the
                // start is 0+4=4 and the closing tag is at 6, giving 17.
                String spi = (bodyStr.contains("<SN>") && bodyStr.indexOf("</SN>") >= bodyStr.indexOf("<SN>") + 4) ? bodyStr.substring(bodyStr.indexOf("<SN>") + 4,bodyStr.indexOf("</SN>")) : "";
                
                // One 200 OK is built up front, and every branch sends it before its own reply
                // MESSAGE, so the peer gets the acknowledgement first.
                Message response = BaseMessageFactory.createResponse(request, 200, SipResponses.reasonOf(200), null);
                
                // For example : <sip:34020000001320000015@3402000000>
                String userName = request.getFromHeader().getNameAddress().getAddress().getUserName();
                String channelId = user_profile.channelId;
                String realm = user_profile.from_url;
                // The DeviceID from the query is echoed in the ConfigDownload, DeviceConfig,
                // RecordInfo and default replies.
                String deviceId = XMLUtil.getSubUtilSimple(bodyStr, "<DeviceID>(.*?)</DeviceID>");
                // The realm is the part of from_url before the first @, or all of it when there is
                // no @; it becomes the Catalog CivilCode and reply DeviceID, so abc@host gives
                // abc.
                int index = realm.indexOf("@");
                if (index >= 0) {
                    realm = realm.substring(0, index);
                }
                // The IP reported in Catalog is the host of contact_url when one is configured,
                // otherwise the local address.
                String remote_ipAddress = IpAddress.localIpAddress;
                
                if (!TextUtils.isEmpty(user_profile.contact_url)) {
                    NameAddress sourceAddr = new NameAddress(user_profile.contact_url);
                    remote_ipAddress = sourceAddr.getAddress().getHost();
                }
                
                String CmdType_Value = XMLUtil.getSubUtilSimple(bodyStr, "<CmdType>(.*?)</CmdType>");
                Logger.d("Recv the MESSAGE cmdType=" + CmdType_Value);
                // Dispatches on CmdType. Each branch answers with a MANSCDP XML body sent as a new
                // MESSAGE built from the request's From and To addresses, in that order, except
                // Broadcast.
                if(CmdType_Value.equals("Catalog")) {
                    // Describes this device as a single catalog entry whose DeviceID is the
                    // profile channelId.
                    DeviceItem deviceItem = new DeviceItem();
                    deviceItem.setDeviceID(channelId);    //response 设备id
                    deviceItem.setName("MobileIPC");
                    deviceItem.setManufacturer("Acme");
                    deviceItem.setModel("Mobile");
                    deviceItem.setOwner("Acme");
                    deviceItem.setCivilCode(realm);       //response realm
                    deviceItem.setAddress("0");
                    deviceItem.setParental("0");
                    deviceItem.setSafetyWay("0");
                    deviceItem.setRegisterWay("1");
                    deviceItem.setSecrecy("0");
                    deviceItem.setIPAddress(remote_ipAddress);
                    deviceItem.setPort(port);
                    deviceItem.setStatus("ON");

                    List<DeviceItem> deviceList = new ArrayList<DeviceItem>();
                    deviceList.add(deviceItem);

                    DeviceList device = new DeviceList();
                    device.setDeviceList(deviceList);
                    // Num and SumNum both come from the list size, which is 1 here.
                    device.setNum(String.valueOf(deviceList.size()));

                    ResponseMessage responseMsg = new ResponseMessage();
                    responseMsg.setCmdType(CmdType_Value);
                    responseMsg.setSN(spi);
                    responseMsg.setDeviceID(realm);
                    responseMsg.setSumNum(String.valueOf(deviceList.size()));
                    responseMsg.setDeviceList(device);

                    String xml = XMLUtil.convertBeanToXml(responseMsg);

                    Message out = null;
                    
                    out = MessageFactory.createMessageRequest(sip_provider, 
                            request.getFromHeader().getNameAddress(), request.getToHeader().getNameAddress(),
                            null, "Application/MANSCDP+xml", xml);
                    
                    Log.d("jdoe", "------------>154");
                    sip_provider.sendMessage(response, connection_id);
                    sip_provider.sendMessage(out, connection_id);
                    
                    // The listener hears of success only after both messages have been handed to
                    // the provider, and only for Catalog.
                    if (listener != null) {
                        listener.onTransGB28181SuccessResponse(MESSAGETransactionClient.this, request);
                    }
                }else if(CmdType_Value.equals("DeviceInfo")) {
                    ResponseMessage responseMsg = new ResponseMessage();
                    responseMsg.setCmdType(CmdType_Value);
                    responseMsg.setSN(spi);
                    responseMsg.setDeviceID(channelId);
                    responseMsg.setDeviceType("IPC");
                    responseMsg.setManufacture("Acme");
                    responseMsg.setModel("Acme");
                    responseMsg.setFirmware("Acme Mobile");
                    responseMsg.setMaxCamera("1");
                    responseMsg.setResult("OK");

                    String xml = XMLUtil.convertBeanToXml(responseMsg);
                    
                    Message out = null;
                    
                    out = MessageFactory.createMessageRequest(sip_provider, 
                            request.getFromHeader().getNameAddress(), request.getToHeader().getNameAddress(),
                            null, "Application/MANSCDP+xml", xml);
                    
                    Log.d("jdoe", "------------>183");
                    sip_provider.sendMessage(response, connection_id);
                    sip_provider.sendMessage(out, connection_id);
                }else if(CmdType_Value.equals("Broadcast")){
                    // Source and target ids come from the body, defaulting to realm_orig and
                    // channelId when they are absent.
                    String sourceId = getSourceId(request.getBody());
                    String targetId = getTargetId(request.getBody());
                    
                    ResponseMessage responseMsg = new ResponseMessage();
                    responseMsg.setCmdType(CmdType_Value);
                    responseMsg.setSN(spi);
                    responseMsg.setDeviceID(channelId);
                    responseMsg.setDeviceID(targetId);
                    responseMsg.setResult("OK");
                    String xml = XMLUtil.convertBeanToXml(responseMsg);

                    // This reply goes from the request's To address to sourceId at this device's
                    // local address and configured port, not back to the request's From.
                    SipURL sipUrl = new SipURL(sourceId,
                            IpAddress.localIpAddress, port);
                    NameAddress targetUrl = new NameAddress(sipUrl);

                    Message out = null;

                    out = MessageFactory.createMessageRequest(sip_provider,
                            request.getToHeader().getNameAddress(), targetUrl,
                            null, "Application/MANSCDP+xml", xml);

                    // The listener builds a message from the incoming request; it stays null when
                    // there is no listener.
                    Message bye = null;
                    if (listener != null) {
                        bye = listener.onReceiveInvite(msg);
                    }
                    
                    
                    Log.d("jdoe", "------------>217");
                    sip_provider.sendMessage(response, connection_id);
                    sip_provider.sendMessage(out, connection_id);

                    // The listener's message is stored on the provider under the Call-ID of the
                    // reply just sent.
                    sip_provider.setInviteInfo(out.getCallIdHeader().getValue(), bye);
                } else if ("ConfigDownload".equals(CmdType_Value)) {
                    // This reply is built as a string, with SN and DeviceID echoed from the
                    // request.
                    StringBuffer xmlBuf = new StringBuffer();
                    xmlBuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
                    xmlBuf.append("<Response>");
                    xmlBuf.append("<CmdType>" + CmdType_Value + "</CmdType>");
                    xmlBuf.append("<SN>" + spi + "</SN>");
                    xmlBuf.append("<DeviceID>" + deviceId + "</DeviceID>");
                    xmlBuf.append("<Result>OK</Result>");
                    
                    String configType = XMLUtil.getSubUtilSimple(bodyStr, "<ConfigType>(.*?)</ConfigType>");
                    
                    // Only VideoParamConfig and AudioParamConfig add a parameter block; any other
                    // ConfigType gets only the header elements with Result OK.
                    if("VideoParamConfig".equals(configType)){
                        xmlBuf.append("<VideoParamConfig Num=\"1\">");
                        xmlBuf.append("<Item>");
                        xmlBuf.append("<VideoParamAttributeType>");
                        xmlBuf.append("<StreamName>Stream1</StreamName>");
                        xmlBuf.append("<VideoFormat>H264</VideoFormat>"); 
                        xmlBuf.append("<Resolution>640*480</Resolution>");
                        xmlBuf.append("<FrameRate>25</FrameRate>");
                        xmlBuf.append("<BitRateType>1</BitRateType>");
                        xmlBuf.append("<VideoBitRate>768</VideoBitRate>");
                        xmlBuf.append("</VideoParamAttributeType>");
                        xmlBuf.append("</Item>");
                        xmlBuf.append("</VideoParamConfig>");
                    }else if("AudioParamConfig".equals(configType)){
                        xmlBuf.append("<AudioParamConfig Num=\"1\">");
                        xmlBuf.append("<Item>");
                        xmlBuf.append("<AudioParamAttributeType>");
                        xmlBuf.append("<StreamName>Stream1</StreamName>");
                        xmlBuf.append("<AudioFormat>G.711A</AudioFormat>");
                        xmlBuf.append("<AudioBitRate>64</AudioBitRate>");
                        xmlBuf.append("<SamplingRate>8000</SamplingRate>");
                        xmlBuf.append("</AudioParamAttributeType>\n");
                        xmlBuf.append("</Item>");
                        xmlBuf.append("</AudioParamConfig>");
                        
                    }
                    
                    xmlBuf.append("</Response>");

                    Message out = MessageFactory.createMessageRequest(sip_provider, 
                            request.getFromHeader().getNameAddress(), request.getToHeader().getNameAddress(),
                            null, "Application/MANSCDP+xml", xmlBuf.toString());
                    Log.d("jdoe", "------------>284");
                    sip_provider.sendMessage(response, connection_id);
                    sip_provider.sendMessage(out, connection_id);
                    
                } else if ("DeviceConfig".equals(CmdType_Value)) {
                    String audioFormat = XMLUtil.getSubUtilSimple(bodyStr,"<AudioFormat>(.*?)</AudioFormat>");
                    String audioBitRate = XMLUtil.getSubUtilSimple(bodyStr,"<AudioBitRate>(.*?)</AudioBitRate>");
                    String samplingRate = XMLUtil.getSubUtilSimple(bodyStr,"<SamplingRate>(.*?)</SamplingRate>");
                    
                    ResponseMessage responseMsg = new ResponseMessage();
                    responseMsg.setCmdType(CmdType_Value);
                    responseMsg.setSN(spi);
                    responseMsg.setDeviceID(deviceId);
                    // An exact string match is needed on all three fields: G.711A, 64 and 8000
                    // give OK, while a sampling rate of 16000 gives ERROR.
                    if (AUDIO_FORMAT.equals(audioFormat)
                            && AUDIO_BIT_RATE.equals(audioBitRate)
                            && AUDIO_SAMPLING_RATE.equals(samplingRate)) {
                        responseMsg.setResult("OK");
                    } else {
                        responseMsg.setResult("ERROR");
                    }

                    String xml = XMLUtil.convertBeanToXml(responseMsg);
                    
                    Message out = null;
                    
                    out = MessageFactory.createMessageRequest(sip_provider, 
                            request.getFromHeader().getNameAddress(), request.getToHeader().getNameAddress(),
                            null, "Application/MANSCDP+xml", xml);
                    
                    Log.d("jdoe", "------------>321");
                    sip_provider.sendMessage(response, connection_id);
                    sip_provider.sendMessage(out, connection_id);
                }else if ("RecordInfo".equals(CmdType_Value)) {
                    // The requested StartTime and EndTime are echoed back as one time-type record
                    // item, so this reply always lists exactly one record.
                    String startTime = XMLUtil.getSubUtilSimple(bodyStr,"<StartTime>(.*?)</StartTime>");
                    String endTime = XMLUtil.getSubUtilSimple(bodyStr,"<EndTime>(.*?)</EndTime>");
                    
                    StringBuffer xmlBuf = new StringBuffer();
                    xmlBuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
                    xmlBuf.append("<Response>");
                    xmlBuf.append("<CmdType>" + CmdType_Value + "</CmdType>");
                    xmlBuf.append("<SN>" + spi + "</SN>");
                    xmlBuf.append("<DeviceID>" + deviceId + "</DeviceID>");
                    xmlBuf.append("<Name>MobileIPC</Name>");
                    xmlBuf.append("<SumNum>1</SumNum>");
                    xmlBuf.append("<RecordList Num=\"1\">");
                    xmlBuf.append("<Item>"); 
                    xmlBuf.append("<DeviceID>" + deviceId + "</DeviceID>");
                    xmlBuf.append("<Name>MobileIPC</Name>");
                    xmlBuf.append("<FilePath>file_path</FilePath>");
                    xmlBuf.append("<Address>0</Address>");
                    xmlBuf.append("<StartTime>" + startTime  + "</StartTime>");
                    xmlBuf.append("<EndTime>" + endTime + "</EndTime>");
                    xmlBuf.append("<Secrecy>0</Secrecy>");
                    xmlBuf.append("<Type>time</Type>");
                    xmlBuf.append("</Item>"); 
                    xmlBuf.append("</RecordList>");
                    xmlBuf.append("</Response>");
                    
                    Message out = null;

                    out = MessageFactory.createMessageRequest(sip_provider, 
                            request.getFromHeader().getNameAddress(), request.getToHeader().getNameAddress(),
                            null, "Application/MANSCDP+xml", xmlBuf.toString());
                    
                    Log.d("jdoe", "------------>360");
                    sip_provider.sendMessage(response, connection_id);
                    sip_provider.sendMessage(out, connection_id);
                    
                }else{

                    new NameAddress(new SipURL(userName, sip_provider.getViaAddress(), sip_provider.getPort()));

                    // Any other CmdType gets a generic reply with Result OK and Online ONLINE.
                    ResponseMessage responseMsg = new ResponseMessage();
                    responseMsg.setCmdType(CmdType_Value);
                    responseMsg.setSN(spi);
                    responseMsg.setDeviceID(deviceId);
                    responseMsg.setResult("OK");
                    responseMsg.setOnline("ONLINE");
                    String xml = XMLUtil.convertBeanToXml(responseMsg);
                    
                    Message out = null;

                    out = MessageFactory.createMessageRequest(sip_provider, 
                            request.getFromHeader().getNameAddress(), request.getToHeader().getNameAddress(),
                            null, "Application/MANSCDP+xml", xml);
                    
                    Log.d("jdoe", "------------>383");
                    sip_provider.sendMessage(response, connection_id);
                    sip_provider.sendMessage(out, connection_id);
                }
            }
          // Response
        } else if (msg.isResponse()) {
            // A 403 to an outgoing request makes the engine register again; other responses are
            // ignored.
            if(msg.getStatusLine().getCode() == 403){
              Receiver.engine(Receiver.mContext).register();
            }
        }
            

    }

    /** Terminate */
    public void terminate() {
    }
    
    /**
     * Must be called before queries can be handled: it registers this object with the provider
     * under the MESSAGE identifier so MESSAGE requests reach onReceivedMessage.
     */
    public void request() {
        Identifier id = new TransactionIdentifier("MESSAGE");
        GBUtils.LogI("addSipProviderListener-->","MESSAGETransactionClient 46 request done:"+id.toString());
        sip_provider.addSipProviderListener(id, this);
    }
}
