/*
 * Reply of 12306/paycheckNew. data.payForm holds six strings whose names match the six parameters
 * of RestfulService.PayService.payGateway one for one, so the form can be posted on unchanged.
 */
package com.fenvilia.wisdomstation.bean;

/** paycheckNew：提交支付网关的表单。 */
public class PayNoCompleteMyOrder extends Base12306 {
    public DataBean data;

    public static class DataBean {
        public PayFormBean payForm;

        public static class PayFormBean {
            public String interfaceName;
            public String interfaceVersion;
            public String tranData;
            public String merSignMsg;
            public String appId;
            public String transType;
        }
    }
}
