// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): no registry serves it under this package (only the newer
// com.tencent.mm.opensdk). A billing stand-in written from the app's callers: it never takes money, and it answers
// "unpaid" unless a test itself calls WXAPIFactory.setPayAnswer.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }
}
