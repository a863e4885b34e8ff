/*
 * Keeps a GoodsDetailController's auto-managed Epoxy models consistent between builds.
 * resetAutoModels first checks that none of the nineteen model fields was reassigned or had its id
 * altered since the previous reset. It then fills each field with a new model instance carrying
 * its own fixed negative id and records those references. The copies held here exist only for that
 * identity comparison on the next reset, so the controller's code must not assign these fields
 * itself. Any mismatch throws IllegalStateException naming the controller class and the field.
 */
package com.melrifen.app.business.goodsdetail.adapter;

import com.airbnb.epoxy.ControllerHelper;
import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.business.business_school.view.SchoolHomeEmptyModel2;
import com.melrifen.app.business.goodsdetail.view.CommonAdImageModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailCommentHeaderModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailCommentItemViewModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailGalleryModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailInvalidTipModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailNameAndTagsViewModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailPricesSpecialViewModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailPricesViewModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailPromotionsShowModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailRedPackageShowViewModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailSalesPercentViewModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailSecKillShowModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailShippingAddressShowModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailShopShowViewModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailSkuSelectShowViewModel;
import com.melrifen.app.business.shoppingcart.view.ShoppingCartRecommendHeaderModel;

/**
 * Tied to one controller for its lifetime. Every method reads or writes that controller's model
 * fields directly, so those fields cannot be private.
 */
public class GoodsDetailController_EpoxyHelper extends ControllerHelper<GoodsDetailController> { 
	private final GoodsDetailController controller; 
	/**
	 * Each of these nineteen fields mirrors the controller field of the same name as it stood
	 * after the last reset. All start null, so on the first reset the controller's fields must
	 * still be null or the identity check throws.
	 */
	private EpoxyModel emptyModel;
	private EpoxyModel galleryViewModel;
	private EpoxyModel invalidTipViewModel;
	private EpoxyModel nameAndTagsViewModel;
	private EpoxyModel officialActivityAdModel;
	private EpoxyModel officialNoticeAdModel;
	private EpoxyModel promotionsShowViewModel;
	private EpoxyModel qualityAdModel;
	private EpoxyModel recommendHeaderModel;
	private EpoxyModel redPackageShowViewModel;
	private EpoxyModel salesPercentViewModel;
	private EpoxyModel secKillShowModel;
	private EpoxyModel pricesViewModel;
	private EpoxyModel pricesSpecialViewModel;
	private EpoxyModel shippingAddressShowViewModel;
	private EpoxyModel shopShowViewModel;
	private EpoxyModel skuSelectShowViewModel;
	private EpoxyModel commentHeaderViewModel;
	private EpoxyModel commentItemViewModel;

   public GoodsDetailController_EpoxyHelper(GoodsDetailController controller) { 
    this.controller = controller; 
  } 

  /**
   * Validation runs before anything is replaced, so a reassigned field is reported rather than
   * silently overwritten; then fresh instances are built and recorded.
   */
  @Override
  public void resetAutoModels() {
    validateModelsHaveNotChanged(); 
    // A new instance on every reset means nothing set on the previous build's model carries over.
    // The id is set at once so the next reset finds its expected value, here -1.
    controller.officialNoticeAdModel = new CommonAdImageModel(); 
    controller.officialNoticeAdModel.id(-1L);
    controller.qualityAdModel = new CommonAdImageModel(); 
    controller.qualityAdModel.id(-2L);
    controller.officialActivityAdModel = new CommonAdImageModel(); 
    controller.officialActivityAdModel.id(-3L);
    controller.commentItemViewModel = new GoodsDetailCommentItemViewModel(); 
    controller.commentItemViewModel.id(-4L);
    controller.recommendHeaderModel = new ShoppingCartRecommendHeaderModel(); 
    controller.recommendHeaderModel.id(-5L);
    controller.secKillShowModel = new GoodsDetailSecKillShowModel(); 
    controller.secKillShowModel.id(-6L);
    controller.emptyModel = new SchoolHomeEmptyModel2(); 
    controller.emptyModel.id(-7L);
    controller.shippingAddressShowViewModel = new GoodsDetailShippingAddressShowModel(); 
    controller.shippingAddressShowViewModel.id(-8L);
    controller.commentHeaderViewModel = new GoodsDetailCommentHeaderModel(); 
    controller.commentHeaderViewModel.id(-9L);
    // Ids run from -1 to -19, each used once, pairing every field with the single value its id
    // check looks for.
    controller.galleryViewModel = new GoodsDetailGalleryModel(); 
    controller.galleryViewModel.id(-10L);
    controller.promotionsShowViewModel = new GoodsDetailPromotionsShowModel(); 
    controller.promotionsShowViewModel.id(-11L);
    controller.nameAndTagsViewModel = new GoodsDetailNameAndTagsViewModel(); 
    controller.nameAndTagsViewModel.id(-12L);
    controller.pricesSpecialViewModel = new GoodsDetailPricesSpecialViewModel(); 
    controller.pricesSpecialViewModel.id(-13L);
    controller.invalidTipViewModel = new GoodsDetailInvalidTipModel(); 
    controller.invalidTipViewModel.id(-14L);
    controller.shopShowViewModel = new GoodsDetailShopShowViewModel(); 
    controller.shopShowViewModel.id(-15L);
    controller.salesPercentViewModel = new GoodsDetailSalesPercentViewModel(); 
    controller.salesPercentViewModel.id(-16L);
    controller.skuSelectShowViewModel = new GoodsDetailSkuSelectShowViewModel(); 
    controller.skuSelectShowViewModel.id(-17L);
    controller.pricesViewModel = new GoodsDetailPricesViewModel(); 
    controller.pricesViewModel.id(-18L);
    controller.redPackageShowViewModel = new GoodsDetailRedPackageShowViewModel(); 
    controller.redPackageShowViewModel.id(-19L);

    // Must come after all assignments so each recorded reference is the new instance. Recording
    // earlier would leave the old instances saved, and the next identity check would throw for
    // every field.
    saveModelsForNextValidation();
  }

  /**
   * Copies references only. The model objects are shared with the controller, so an id change made
   * through either side shows up in the next id check.
   */
  private void saveModelsForNextValidation() {
    officialNoticeAdModel = controller.officialNoticeAdModel;
    qualityAdModel = controller.qualityAdModel;
    officialActivityAdModel = controller.officialActivityAdModel;
    commentItemViewModel = controller.commentItemViewModel;
    recommendHeaderModel = controller.recommendHeaderModel;
    secKillShowModel = controller.secKillShowModel;
    emptyModel = controller.emptyModel;
    shippingAddressShowViewModel = controller.shippingAddressShowViewModel;
    commentHeaderViewModel = controller.commentHeaderViewModel;
    galleryViewModel = controller.galleryViewModel;
    promotionsShowViewModel = controller.promotionsShowViewModel;
    nameAndTagsViewModel = controller.nameAndTagsViewModel;
    pricesSpecialViewModel = controller.pricesSpecialViewModel;
    invalidTipViewModel = controller.invalidTipViewModel;
    shopShowViewModel = controller.shopShowViewModel;
    salesPercentViewModel = controller.salesPercentViewModel;
    skuSelectShowViewModel = controller.skuSelectShowViewModel;
    pricesViewModel = controller.pricesViewModel;
    redPackageShowViewModel = controller.redPackageShowViewModel;
  }

  /**
   * Two checks per field: the reference must be the one recorded at the last reset, and a non-null
   * model must still carry the id set then. Example: if qualityAdModel's id becomes anything other
   * than -2, the identity check passes but the id check throws naming #qualityAdModel.
   */
  private void validateModelsHaveNotChanged() {
    // Compared with != rather than equals, so even an equal but distinct instance counts as a
    // reassignment.
    if (officialNoticeAdModel != controller.officialNoticeAdModel) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. ("
          + controller.getClass().getSimpleName() + "#officialNoticeAdModel)");
    }
    // The null test lets the first reset through, when nothing has been recorded yet.
    if (officialNoticeAdModel != null && officialNoticeAdModel.id() != -1) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. ("
          + controller.getClass().getSimpleName() + "#officialNoticeAdModel)");
    }
    if (qualityAdModel != controller.qualityAdModel) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. ("
          + controller.getClass().getSimpleName() + "#qualityAdModel)");
    }
    if (qualityAdModel != null && qualityAdModel.id() != -2) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. ("
          + controller.getClass().getSimpleName() + "#qualityAdModel)");
    }
    if (officialActivityAdModel != controller.officialActivityAdModel) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. ("
          + controller.getClass().getSimpleName() + "#officialActivityAdModel)");
    }
    if (officialActivityAdModel != null && officialActivityAdModel.id() != -3) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. ("
          + controller.getClass().getSimpleName() + "#officialActivityAdModel)");
    }
    if (commentItemViewModel != controller.commentItemViewModel) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. ("
          + controller.getClass().getSimpleName() + "#commentItemViewModel)");
    }
    if (commentItemViewModel != null && commentItemViewModel.id() != -4) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. ("
          + controller.getClass().getSimpleName() + "#commentItemViewModel)");
    }
    if (recommendHeaderModel != controller.recommendHeaderModel) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. ("
          + controller.getClass().getSimpleName() + "#recommendHeaderModel)");
    }
    if (recommendHeaderModel != null && recommendHeaderModel.id() != -5) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. ("
          + controller.getClass().getSimpleName() + "#recommendHeaderModel)");
    }
    if (secKillShowModel != controller.secKillShowModel) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. ("
          + controller.getClass().getSimpleName() + "#secKillShowModel)");
    }
    if (secKillShowModel != null && secKillShowModel.id() != -6) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. ("
          + controller.getClass().getSimpleName() + "#secKillShowModel)");
    }
    if (emptyModel != controller.emptyModel) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. ("
          + controller.getClass().getSimpleName() + "#emptyModel)");
    }
    if (emptyModel != null && emptyModel.id() != -7) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. ("
          + controller.getClass().getSimpleName() + "#emptyModel)");
    }
    if (shippingAddressShowViewModel != controller.shippingAddressShowViewModel) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. ("
          + controller.getClass().getSimpleName() + "#shippingAddressShowViewModel)");
    }
    if (shippingAddressShowViewModel != null && shippingAddressShowViewModel.id() != -8) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. ("
          + controller.getClass().getSimpleName() + "#shippingAddressShowViewModel)");
    }
    if (commentHeaderViewModel != controller.commentHeaderViewModel) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. ("
          + controller.getClass().getSimpleName() + "#commentHeaderViewModel)");
    }
    if (commentHeaderViewModel != null && commentHeaderViewModel.id() != -9) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. ("
          + controller.getClass().getSimpleName() + "#commentHeaderViewModel)");
    }
    if (galleryViewModel != controller.galleryViewModel) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. ("
          + controller.getClass().getSimpleName() + "#galleryViewModel)");
    }
    // Ids are compared as long against int literals, so -10 here matches the -10L set in
    // resetAutoModels.
    if (galleryViewModel != null && galleryViewModel.id() != -10) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. ("
          + controller.getClass().getSimpleName() + "#galleryViewModel)");
    }
    if (promotionsShowViewModel != controller.promotionsShowViewModel) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. ("
          + controller.getClass().getSimpleName() + "#promotionsShowViewModel)");
    }
    if (promotionsShowViewModel != null && promotionsShowViewModel.id() != -11) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. ("
          + controller.getClass().getSimpleName() + "#promotionsShowViewModel)");
    }
    if (nameAndTagsViewModel != controller.nameAndTagsViewModel) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. ("
          + controller.getClass().getSimpleName() + "#nameAndTagsViewModel)");
    }
    if (nameAndTagsViewModel != null && nameAndTagsViewModel.id() != -12) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. ("
          + controller.getClass().getSimpleName() + "#nameAndTagsViewModel)");
    }
    if (pricesSpecialViewModel != controller.pricesSpecialViewModel) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. ("
          + controller.getClass().getSimpleName() + "#pricesSpecialViewModel)");
    }
    if (pricesSpecialViewModel != null && pricesSpecialViewModel.id() != -13) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. ("
          + controller.getClass().getSimpleName() + "#pricesSpecialViewModel)");
    }
    if (invalidTipViewModel != controller.invalidTipViewModel) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. ("
          + controller.getClass().getSimpleName() + "#invalidTipViewModel)");
    }
    if (invalidTipViewModel != null && invalidTipViewModel.id() != -14) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. ("
          + controller.getClass().getSimpleName() + "#invalidTipViewModel)");
    }
    if (shopShowViewModel != controller.shopShowViewModel) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. ("
          + controller.getClass().getSimpleName() + "#shopShowViewModel)");
    }
    if (shopShowViewModel != null && shopShowViewModel.id() != -15) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. ("
          + controller.getClass().getSimpleName() + "#shopShowViewModel)");
    }
    if (salesPercentViewModel != controller.salesPercentViewModel) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. ("
          + controller.getClass().getSimpleName() + "#salesPercentViewModel)");
    }
    if (salesPercentViewModel != null && salesPercentViewModel.id() != -16) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. ("
          + controller.getClass().getSimpleName() + "#salesPercentViewModel)");
    }
    if (skuSelectShowViewModel != controller.skuSelectShowViewModel) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. ("
          + controller.getClass().getSimpleName() + "#skuSelectShowViewModel)");
    }
    if (skuSelectShowViewModel != null && skuSelectShowViewModel.id() != -17) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. ("
          + controller.getClass().getSimpleName() + "#skuSelectShowViewModel)");
    }
    if (pricesViewModel != controller.pricesViewModel) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. ("
          + controller.getClass().getSimpleName() + "#pricesViewModel)");
    }
    if (pricesViewModel != null && pricesViewModel.id() != -18) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. ("
          + controller.getClass().getSimpleName() + "#pricesViewModel)");
    }
    // The first mismatch throws, so when several fields are wrong only the earliest in this order
    // is named.
    if (redPackageShowViewModel != controller.redPackageShowViewModel) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot be directly assigned. The controller manages these fields for you. ("
          + controller.getClass().getSimpleName() + "#redPackageShowViewModel)");
    }
    if (redPackageShowViewModel != null && redPackageShowViewModel.id() != -19) {
      throw new IllegalStateException("Fields annotated with AutoModel cannot have their id changed manually. The controller manages the ids of these models for you. ("
          + controller.getClass().getSimpleName() + "#redPackageShowViewModel)");
    }
    // Reached only after every field passed; it hands off to the base helper's check on the
    // controller's models.
    validateModelHashCodesHaveNotChanged(controller);
  }
}
