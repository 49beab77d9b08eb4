/*
 * Replies to SUBSCRIBE requests whose MANSCDP body has CmdType Catalog with a 200 OK that echoes
 * SN and DeviceID and carries Result OK. addListener must be called first so the SipProvider
 * delivers SUBSCRIBE messages here; bodies with any other CmdType get no reply.
 */
package com.qualerix.simplesip.sip.transaction;

import com.qualerix.simplesip.gb28181.ResponseMessage;
import com.qualerix.simplesip.gb28181.XMLUtil;
import com.qualerix.simplesip.sip.header.StatusLine;
import com.qualerix.simplesip.sip.message.Message;
import com.qualerix.simplesip.sip.message.SipResponses;
import com.qualerix.simplesip.sip.provider.Identifier;
import com.qualerix.simplesip.sip.provider.SipProvider;
import com.qualerix.simplesip.sip.provider.SipProviderListener;
import com.qualerix.simplesip.sip.provider.TransactionIdentifier;

public class SUBSCRIBETransactionClient implements SipProviderListener {

    /**
     * Registers under the SUBSCRIBE identifier so the provider routes SUBSCRIBE messages to
     * onReceivedMessage.
     */
    public void addListener(SipProvider sip_provider) {
        Identifier id = new TransactionIdentifier("SUBSCRIBE");
        sip_provider.addSipProviderListener(id, this);
    }

    @Override
    public void onReceivedMessage(SipProvider sip_provider, Message msg) {
        Message sub = new Message(msg);
        String bodyStr = sub.getBody();

        String CmdType_Value = XMLUtil.getSubUtilSimple(bodyStr, "<CmdType>(.*?)</CmdType>");
        if("Catalog".equals(CmdType_Value)){
            String spi = XMLUtil.getSubUtilSimple(bodyStr, "<SN>(.*?)</SN>");            
            String deviceId = XMLUtil.getSubUtilSimple(bodyStr, "<DeviceID>(.*?)</DeviceID>");

            // The 200 OK is assembled by hand, copying Via, From, To, Call-ID, CSeq, Expires and
            // Event from the request, and is sent without a connection id.
            Message out = new Message();
            StatusLine sl = new StatusLine(200, SipResponses.reasonOf(200));
            out.setStatusLine(sl);
            out.setVias(sub.getVias());
            out.setFromHeader(sub.getFromHeader());
            out.setToHeader(sub.getToHeader());
            out.setCallIdHeader(sub.getCallIdHeader());
            out.setCSeqHeader(sub.getCSeqHeader());
            out.setExpiresHeader(sub.getExpiresHeader());
            out.setEventHeader(sub.getEventHeader());
            ResponseMessage responseMsg = new ResponseMessage();
            responseMsg.setCmdType(CmdType_Value);
            responseMsg.setSN(spi);
            responseMsg.setDeviceID(deviceId);
            responseMsg.setResult("OK");
            String notify = XMLUtil.convertBeanToXml(responseMsg);
            out.setBody("Application/MANSCDP+xml", notify);
            sip_provider.sendMessage(out);
        }
    }

}
