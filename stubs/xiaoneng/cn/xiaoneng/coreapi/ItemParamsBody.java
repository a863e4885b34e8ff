// Stand-in for Xiaoneng's ItemParamsBody: the goods shown at the top of a chat.
package cn.xiaoneng.coreapi;

public class ItemParamsBody {
    public int clientgoodsinfo_type;
    public int appgoodsinfo_type;
    public int clicktoshow_type;
    public String goods_id;
    public String goods_name;
    public String goods_price;
    public String goods_image;
    public String goods_url;
    public String goods_showurl;
}
