/*
 * Lists personality voice rings, saves the chosen name under personality_ring and plays a preview
 * of it. Entries of item type 4 are locked unless use_advanced_feature or upgrade_user is set. A
 * locked click plays a preview and opens an unlock dialog. From there the user either starts a
 * purchase through AlarmScheduler or reaches an upgrade dialog that queries one in-app product and
 * launches the billing flow. A purchase listener sets upgrade_user and posts RemoveAdsEvent.
 * onDestroy releases billing, stops playback and unregisters from the event bus.
 */
package me.alvanor.loudalarmclock.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.AlarmScheduler;
import app.media.NetworkUtils;
import app.media.PrefsHelper;
import app.media.RingtonePlayer;
import app.media.EventBusHolder;

import butterknife.BindView;
import butterknife.ButterKnife;

import billing.BillingHelper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import me.alvanor.loudalarmclock.R;
import me.alvanor.loudalarmclock.adapter.PremiumRingAdapter;
import me.alvanor.loudalarmclock.bean.Event.RemoveAdsEvent;
import me.alvanor.loudalarmclock.bean.PremiumRing;

import java.util.Arrays;

public class PersonalityActivity extends BaseActivity {

    /**
     * Product id for the single in-app product queried in querySkuDetails.
     */
    private static String superSleeperSku = "super_sleeper";
    @BindView(R.id.action_back)
    ImageView mActionBack;
    @BindView(R.id.action_title)
    TextView mActionTitle;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.background)
    LinearLayout mBackground;

    /**
     * Built in onCreate before setupRecyclerView, which attaches it and binds clicks. It holds the
     * highlighted ring name, which every selection change updates before calling
     * notifyDataSetChanged.
     */
    PremiumRingAdapter ringAdapter;
    /**
     * Stays null when upgrade_user was already true at creation, which is why onDestroy checks it.
     */
    private BillingHelper billingHelper;

    /**
     * Returns true when it has handled the click itself, and the caller then leaves the selection
     * unchanged. Example: a type 4 entry with both flags false plays a preview, shows the dialog
     * and returns true. If either flag is true, it returns false and the normal selection runs.
     */
    private boolean interceptPremiumRing(PremiumRing element) {
        if (element.getItemType() == 4
                && !PrefsHelper.getBoolean("use_advanced_feature", false)
                && !PrefsHelper.getBoolean("upgrade_user", false)
        ) {
            // The preview plays even while the ring is locked, before the dialog appears.
            RingtonePlayer.playVoiceB(element.getRingName(), false, false);
            // Unlock prompt for a premium voice.
            new AlertDialog.Builder(PersonalityActivity.this)
                    .setTitle(getString(R.string.unlock_ring_title) + element.getRingName())
                    .setMessage(R.string.unlock_ring_msg)
                    .setPositiveButton(R.string.upgrade, (dialog, which) -> onUnlockRingConfirmed(element, dialog, which))
                    .setNegativeButton(R.string.dialog_cancel, (dialog, which) -> onUpgradeCancel(dialog, which))
                    .setNeutralButton(R.string.dialog_no, null)
                    .show();
            return true;
        }
        return false;
    }

    /**
     * Called from setupRecyclerView once the adapter is attached.
     */
    private void bindItemClick() {
        ringAdapter.setOnItemClickListener((adapter, view, position) -> onRingItemClick(adapter, view, position));
    }

    private void setupRecyclerView() {
        // The list is built once in onCreate and never changes size afterwards.
        mRecyclerView.setHasFixedSize(true);
        // Divider between rows.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(ringAdapter);
        bindItemClick();
    }

    /**
     * Fills the list in display order: "None" first, then a type 7 entry, then nine type 4 voices
     * in the order of the add calls below, not the order they are declared. If a constructor
     * throws, the error is logged and the list keeps only the entries added before it.
     */
    private void addRings(List<PremiumRing> rings) {
        try {
            rings.add(new PremiumRing(0, "None", null));
            rings.add(new PremiumRing(7));
            PremiumRing bond = new PremiumRing(4, "Mr. Bond", "voice_sound",
                    R.drawable.mr_bond_button);
            PremiumRing hermione = new PremiumRing(4, "Hermione", "voice_sound",
                    R.drawable.hermione_button);
            PremiumRing honeyBadger = new PremiumRing(4, "Honey Badger", "voice_sound",
                    R.drawable.badger_button);
            PremiumRing librarian = new PremiumRing(4, "Lisa the Librarian", "voice_sound",
                    R.drawable.librarian_button);
            PremiumRing obama = new PremiumRing(4, "Obama", "voice_sound",
                    R.drawable.obama_button);
            PremiumRing rick = new PremiumRing(4, "Rick", "voice_sound",
                    R.drawable.rick_button);
            PremiumRing stewie = new PremiumRing(4, "Stewie", "voice_sound",
                    R.drawable.stewie_button);
            PremiumRing darth = new PremiumRing(4, "Darth", "voice_sound",
                    R.drawable.darth_button);
            PremiumRing oogway = new PremiumRing(4, "Master", "voice_sound",
                    R.drawable.oogway_button);
            rings.add(stewie);
            rings.add(hermione);
            rings.add(oogway);
            rings.add(rick);
            rings.add(darth);
            rings.add(honeyBadger);
            rings.add(bond);
            rings.add(obama);
            rings.add(librarian);
        } catch (Exception ex) {
            Logger.error(ex.toString());
        }
    }

    /**
     * Setting use_advanced_feature makes interceptPremiumRing pass every type 4 entry afterwards.
     * The selection is then stored and the whole list redrawn.
     */
    private void applyRing(PremiumRing element) {
        try {
            PrefsHelper.putBoolean("use_advanced_feature", true);
            PrefsHelper.putString("personality_ring", element.getRingName());
            ringAdapter.setSelectedRingName(element.getRingName());
            ringAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            Logger.error(ex.toString());
        }
    }

    private void onUnlockRingConfirmed(PremiumRing element, DialogInterface dialog, int which) {
        AlarmScheduler.startPurchase(PersonalityActivity.this);
        // The Handler is bound to the calling thread's looper, so applyRing runs on the UI thread
        // 3000 ms after the purchase starts.
        new Handler().postDelayed(() -> applyRing(element), 3000);
    }

    /**
     * The dialog's negative button leads into the upgrade dialog rather than just closing it.
     */
    private void onUpgradeCancel(DialogInterface dialog, int which) {
        showUpgradeDialog();
    }

    /**
     * getItemOrNull guards against a stale position. Item types above 5 are ignored, which covers
     * the type 7 entry from addRings. Locked premium entries go to the unlock dialog. Otherwise
     * the selection is highlighted and persisted; "None" stops any playing preview instead of
     * starting one.
     */
    private void onRingItemClick(BaseQuickAdapter adapter, View view, int position) {
        PremiumRing element = (PremiumRing) adapter.getItemOrNull(position);
        if (element == null) return;
        Logger.debug("position: " + position + " ,item：" + element.toString());
        if (element.getItemType() > 5) return;
        if (interceptPremiumRing(element)) return;
        // Normal behaviors.
        ringAdapter.setSelectedRingName(element.getRingName());
        ringAdapter.notifyDataSetChanged();
        if ("None".equals(element.getRingName())) {
            PrefsHelper.putString("personality_ring", "None");
            RingtonePlayer.getInstance(this).stopPlayback();
        } else {
            PrefsHelper.putString("personality_ring", element.getRingName());
            RingtonePlayer.playVoiceB(element.getRingName(), false, false);
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * A non-OK code shows the error dialog. An OK code with a null or empty list does nothing.
     * Otherwise the purchase flow starts for the first returned product.
     */
    private void onSkuDetailsResponse(BillingResult billingResult, List skuDetailsList) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Logger.warn("Unsuccessful query for type: " + BillingClient.ProductType.INAPP + ". Error code: " + billingResult.getResponseCode());
            // Show error dialog
            showPurchaseErrorDialog();
        } else if (skuDetailsList != null && skuDetailsList.size() > 0) {
            Logger.debug("skuDetailsList.size(): " + skuDetailsList.size());
            billingHelper.launchPurchaseFlow((ProductDetails) skuDetailsList.get(0));
        }
    }

    /**
     * Without network the tap has no visible effect; no query or message follows.
     */
    private void onPurchaseConfirmed(DialogInterface dialog, int which) {
        if (!NetworkUtils.isNetworkAvailable(PersonalityActivity.this)) {
            return;
        }
        querySkuDetails();
    }

    private void querySkuDetails() {
        String sku = superSleeperSku;
        // Requests exactly one product, superSleeperSku, as an in-app type.
        List<QueryProductDetailsParams.Product> params = Arrays.asList(
                new QueryProductDetailsParams.Product[]{QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(sku)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()});
        billingHelper.queryProductDetails(params, (billingResult, skuDetailsList) -> onSkuDetailsResponse(billingResult, skuDetailsList));
    }

    private void showPurchaseErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PersonalityActivity.this);
        builder.setTitle(R.string.purchased_failed);
        builder.setMessage(R.string.purchased_failed_dialog_message);
        builder.setPositiveButton(R.string.ok, null);
        builder.create().show();
    }

    private void showUpgradeDialog() {
        new AlertDialog.Builder(PersonalityActivity.this)
                .setTitle(R.string.upgrade_dialog_title)
                .setMessage(R.string.upgrade_dialog_msg)
                .setPositiveButton(R.string.ok, (dialog, which) -> onPurchaseConfirmed(dialog, which))
                .setNegativeButton(R.string.dialog_no, null)
                .show();
    }

    /**
     * The order matters: views must be bound before theming and listeners, and ringAdapter must
     * exist before setupRecyclerView attaches it. On first run the default "None" highlights the
     * first row.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personality);
        ButterKnife.bind(this);

        AlarmScheduler.applyTheme(mBackground, this);
        mActionBack.setOnClickListener(view -> onBackClick(view));

        List<PremiumRing> rings = new ArrayList<>();
        addRings(rings);
        String selectedRingName = PrefsHelper.getString("personality_ring", "None");
        ringAdapter = new PremiumRingAdapter(rings, selectedRingName);
        setupRecyclerView();
        // In-app billing support.
        if (!PrefsHelper.getBoolean("upgrade_user", false)) {
            billingHelper = new BillingHelper(this, new BillingHelper.PurchaseListener() {
                @Override
                public void onPurchasesUpdated(List<Purchase> purchases) {
                    Logger.debug("purchases: " + purchases);
                    boolean isVip = false;
                    for (Purchase purchase : purchases) {
                        if (Purchase.PurchaseState.PURCHASED == purchase.getPurchaseState()) {
                            isVip = true;
                        }
                    }
                    Logger.info("isVip: " + isVip);
                    if (isVip && !PrefsHelper.getBoolean("upgrade_user", false)) {
                        // Update preferences.
                        PrefsHelper.putBoolean("upgrade_user", true);
                        EventBusHolder.getInstance().post(new RemoveAdsEvent());
                    }
                }

                @Override
                public void onBillingReady() {
                    Logger.trace();
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        Logger.debug("Destroying helper.");
        if (billingHelper != null) {
            billingHelper.destroy();
        }
        super.onDestroy();
        RingtonePlayer.getInstance(this).stopPlayback();
        EventBusHolder.getInstance().unregister(this);
    }

}
