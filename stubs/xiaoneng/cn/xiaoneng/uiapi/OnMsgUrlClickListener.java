// Stand-in for Xiaoneng's OnMsgUrlClickListener: a link, e-mail or number tapped in a chat message.
package cn.xiaoneng.uiapi;

public interface OnMsgUrlClickListener {
    void onClickUrlorEmailorNumber(int type, String content);
}
