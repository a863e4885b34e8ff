// Stand-in for Xiaoneng's ChatParamsBody: what a chat is opened with.
package cn.xiaoneng.coreapi;

public class ChatParamsBody {
    public String startPageTitle;
    public String startPageUrl;
    public String erpParam;
    public String headurl;
    public int clickurltoshow_type;
    public ItemParamsBody itemparams = new ItemParamsBody();
}
