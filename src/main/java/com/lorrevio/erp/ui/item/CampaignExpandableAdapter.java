/*
 * Backs an expandable list of product campaigns in which each group row is a TBPDTCAM and its
 * children are TBPDTCAMAMA conditions, stored in a LongSparseArray under the group's PRODCAMPAID.
 * Rows are bound by querying CampaignDao and ProdutoDao synchronously; a SQLException is recorded
 * to Crashlytics and the row falls back to showing bare ids. Each child row checks its condition
 * against the confirmed items to decide whether its action button shows. A click on that button
 * hands the group's campaign and the condition to the ConditionSelectListener. Each group is
 * expanded in the list as soon as its row is built.
 */
package com.lorrevio.erp.ui.item;

import app.dao.CampaignDao;
import app.dao.ProdutoDao;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.LongSparseArray;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.ConfirmedItem;
import com.lorrevio.erp.db.model.TBCAMP;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.db.model.TBPDTCAM;
import com.lorrevio.erp.db.model.TBPDTCAMAMA;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.util.FormatUtils;

public class CampaignExpandableAdapter extends BaseExpandableListAdapter {
	private final LayoutInflater inflater;
	/**
	 * The pattern comes from a string resource and uses the device locale; one instance serves
	 * every group row's period and pre-expiry dates, and SimpleDateFormat is not thread-safe, so
	 * it must only be used from the thread that binds rows.
	 */
	private final DateFormat dateFormat = new SimpleDateFormat(App.getResString(R.string.data_display_format), Locale.getDefault());

	/**
	 * May be null, in which case every child's action button is hidden.
	 */
	private final ConfirmItemActivity.ConditionSelectListener childActionListener;
	/**
	 * Raw list whose elements are cast to ConfirmedItem in getChildView; null or empty means no
	 * button is hidden because of a confirmed item.
	 */
	private final ArrayList confirmedItems;
	private List<TBPDTCAM> groups;
	/**
	 * Conditions are keyed by the owning group's PRODCAMPAID, the same value getGroupId returns.
	 */
	private LongSparseArray<List<TBPDTCAMAMA>> childrenByGroupId;

	/**
	 * Null groups or children are replaced with empty containers so the count methods return 0
	 * instead of failing.
	 */
	public CampaignExpandableAdapter(LayoutInflater inflater, ArrayList confirmedItems, ConfirmItemActivity.ConditionSelectListener childActionListener, List<TBPDTCAM> groups, LongSparseArray<List<TBPDTCAMAMA>> children) {
		this.inflater = inflater;
		this.confirmedItems = confirmedItems;
		this.childActionListener = childActionListener;

		this.groups = groups;
		if (this.groups == null) {
			this.groups = new ArrayList<>();
		}

		this.childrenByGroupId = children;
		if (this.childrenByGroupId == null) {
			this.childrenByGroupId = new LongSparseArray<>();
		}
	}

	/**
	 * Returns null both when no campaign has this id and when the query throws, so callers cannot
	 * tell the two apart; getGroupView shows just the id in either case.
	 */
	private TBCAMP findCampaign(long id) {
		try {
			CampaignDao dao = CampaignDao.getInstance();
			return (TBCAMP) dao.queryForId(id);
		} catch (SQLException ex) {
			FirebaseCrashlytics.getInstance().recordException(ex);
			return null;
		}
	}

	/**
	 * The view argument is unused; the campaign comes from the group position captured when the
	 * row was bound.
	 */
	private void onChildActionClick(int groupPosition, TBPDTCAMAMA condition, View view) {
		TBPDTCAM campaign = getGroup(groupPosition);
		childActionListener.onConditionSelected(campaign, condition);
	}

	@Override
	public TBPDTCAMAMA getChild(int groupPosition, int childPosition) {
		// Resolves the group's id first, then indexes that group's condition list by child
		// position.
		return childrenByGroupId.get(getGroupId(groupPosition)).get(childPosition);
	}

	@Override
	public TBPDTCAM getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLast, View convertView, ViewGroup parent) {
		final ChildViewHolder holder;
		// A recycled child row already carries its ChildViewHolder as its tag, so the view lookups
		// run only on first inflation.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_campaing_condition, parent, false);

			holder = new ChildViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		TBPDTCAMAMA condition = getChild(groupPosition, childPosition);
		TBPDT product;
		// The product lookup runs on every bind; a failed query is recorded and treated like a
		// missing product, whose label shows only the condition's product code.
		try {
			ProdutoDao dao = ProdutoDao.getInstance();
			product = (TBPDT) dao.queryForId(condition.getCODPROD());
		} catch (SQLException ex) {
			FirebaseCrashlytics.getInstance().recordException(ex);
			product = null;
		}
		if (product == null) {
			holder.productText.setText(App.getFormattedString(R.string.campaign_condition_no_product, condition.getCODPROD()));
		} else {
			holder.productText.setText(App.getFormattedString(R.string.campaign_condition_display, product.getCODPROD(), product.getDSCPRODRESUMIDO()));
		}
		holder.quantityText.setText(FormatUtils.formatCurrency(condition.getQUANTIDADE()));
		holder.discountText.setText(FormatUtils.formatDecimal(condition.getDESCONTO()));

		// The button starts visible and is hidden only when a confirmed item already satisfies
		// this condition.
		boolean removeButtonVisible = true;
		if (confirmedItems != null && confirmedItems.size() > 0) {
			// Only the first confirmed item with the same product code is examined; every branch
			// below breaks out after it.
			for (Object obj: confirmedItems) {
				ConfirmedItem item = (ConfirmedItem) obj;
				if (item.getCodProd().equals(condition.getCODPROD())) {
					// A matching product tied to a different condition, or with no positive
					// campaign item number, leaves the button visible.
					if ((item.getCondicaoId() != condition.getPRODCAMPID()) || (item.getNumItemCampAma() <= 0)) {
						break;
					}

					// Example: the condition asks for quantity 10 at discount 5; a confirmed item
					// of 12 units at discount 3 hides the button, while 8 units, or a discount of
					// 6, keeps it.
					if (item.getQuantidade() >= condition.getQUANTIDADE() && item.getDescontoDado() <= condition.getDESCONTO()) {
						removeButtonVisible = false;
					}
					break;
				}
			}
		}
		// The click listener is cleared when the button is hidden so a recycled row cannot fire
		// the previous condition's action.
		if ((childActionListener == null) || !removeButtonVisible) {
			holder.removeButton.setVisibility(View.GONE);
			holder.removeButton.setOnClickListener(null);
		} else {
			holder.removeButton.setVisibility(View.VISIBLE);
			// The lambda captures this bind's group position and condition, so a click refers to
			// what the row currently shows.
			holder.removeButton.setOnClickListener(view -> onChildActionClick(groupPosition, condition, view));
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		long groupId = getGroupId(groupPosition);
		// A group id of 0 or less counts as having no conditions, as does an id absent from the
		// map; getGroupId returns 0 for positions past the end.
		return (groupId > 0 && childrenByGroupId.get(groupId) != null) ? childrenByGroupId.get(groupId).size() : 0;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are unique only within a group; hasStableIds reports false, so the list does
		// not rely on them across data changes.
		return childPosition;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Out-of-range positions yield 0 instead of throwing, which getChildrenCount treats as
		// empty.
		if (groupPosition < groups.size()) {
			return groups.get(groupPosition).getPRODCAMPAID();
		} else {
			return 0;
		}
	}

	/**
	 * Always inflates a new row and ignores convertView, since the layout depends on whether the
	 * group has conditions and a recycled row could be the other one. After binding, it expands
	 * the group in the parent, which must be an ExpandableListView or the cast fails.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View campaignView;

		// Campaigns with conditions use a different layout than empty ones
		if (getChildrenCount(groupPosition) > 0) {
			campaignView = inflater.inflate(R.layout.row_selectable_campaign, parent, false);
		} else {
			campaignView = inflater.inflate(R.layout.row_selectable_campaign_empty, parent, false);
		}

		GroupViewHolder holder = new GroupViewHolder(campaignView);
		TBPDTCAM campaign = getGroup(groupPosition);

		// The title falls back to the bare campaign id when the lookup fails; otherwise the
		// resource pattern combines the id and description.
		TBCAMP campanha = findCampaign(campaign.getIDCAMPANHA());
		if (campanha == null) {
			holder.titleText.setText(String.valueOf(campaign.getIDCAMPANHA()));
		} else {
			holder.titleText.setText(String.format(App.getResString(R.string.campaign_display), campaign.getIDCAMPANHA(), campanha.getDSCCAMPANHA()));
		}
		holder.quantityText.setText(FormatUtils.formatCurrency(campaign.getQUANTIDADE()));
		holder.discountText.setText(FormatUtils.formatDecimal(campaign.getDESCONTO()));
		// Commission is shown only when the device configuration allows viewing item commission
		// and this campaign uses commission.
		if (App.getPdaConfig().isPDA_PODEVERCOMISSAOITEM() && campaign.isUSACOMISSAO()) {
			holder.commissionLayout.setVisibility(View.VISIBLE);
			holder.commissionText.setText(String.format(App.getResString(R.string.item_comission_display), FormatUtils.formatCurrency(campaign.getCOMISSAOVENDEDOR())));
		} else {
			holder.commissionLayout.setVisibility(View.GONE);
			holder.commissionText.setText(null);
		}
		// A null date leaves the text view with whatever the freshly inflated layout holds.
		if (campaign.getDATAPERIODOINICIO() != null) {
			holder.startDateText.setText(dateFormat.format(campaign.getDATAPERIODOINICIO()));
		}
		if (campaign.getDATAPERIODOFIM() != null) {
			holder.endDateText.setText(dateFormat.format(campaign.getDATAPERIODOFIM()));
		}

		// The pre-expiry block and its two dates appear only for campaigns flagged PREVENCIDO.
		if (campaign.isPREVENCIDO()) {
			holder.prevencLayout.setVisibility(View.VISIBLE);

			if (campaign.getPREVENCINICIO() != null) {
				holder.prevencStartText.setText(dateFormat.format(campaign.getPREVENCINICIO()));
			}
			if (campaign.getPREVENCFIM() != null) {
				holder.prevencEndText.setText(dateFormat.format(campaign.getPREVENCFIM()));
			}
		} else {
			holder.prevencLayout.setVisibility(View.GONE);
		}

		((ExpandableListView) parent).expandGroup(groupPosition);
		return campaignView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable through the list; the only child interaction is the action
		// button wired in getChildView.
		return false;
	}

	/**
	 * View holder for item condition of a campaign
	 */
	private static class ChildViewHolder {
		TextView productText;
		TextView quantityText;
		TextView discountText;
		ImageView removeButton;

		ChildViewHolder(View view) {
			productText = view.findViewById(R.id.text_product);
			quantityText = view.findViewById(R.id.text_condition_quantity);
			discountText = view.findViewById(R.id.text_condition_discount);
			removeButton = view.findViewById(R.id.button_remove_condition);
		}
	}

	/**
	 * View holder for campaign itself
	 */
	private static class GroupViewHolder {
		TextView titleText;
		TextView quantityText;
		TextView discountText;
		View commissionLayout;
		TextView commissionText;
		TextView startDateText;
		TextView endDateText;

		View prevencLayout;
		TextView prevencStartText;
		TextView prevencEndText;

		GroupViewHolder(View view) {
			titleText = view.findViewById(R.id.text_campaign_description);
			quantityText = view.findViewById(R.id.text_campaign_quantity);
			discountText = view.findViewById(R.id.text_campaign_discount);
			commissionLayout = view.findViewById(R.id.layout_commission);
			commissionText = view.findViewById(R.id.text_commission);
			startDateText = view.findViewById(R.id.text_start_date);
			endDateText = view.findViewById(R.id.text_end_date);

			prevencLayout = view.findViewById(R.id.layout_prevenc);
			prevencStartText = view.findViewById(R.id.text_prevenc_start);
			prevencEndText = view.findViewById(R.id.text_prevenc_end);
		}
	}
}
