/*
 * Shows attachments in an expandable list, with string group headers kept in an ordered list and
 * each header mapped to its list of attachments. setData swaps in both structures, and the list
 * view then reads counts and builds group and child rows from them. Each child row shows date,
 * name and sent status. Only unsent rows get a delete icon, which opens a confirmation dialog
 * whose yes button removes the stored record, the row (and its group once empty) and the file.
 * hasUnsentAnexo scans every group for an attachment not yet sent.
 */
package app.anexo.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.Anexo;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.dao.AttachmentDao;

public class AnexoExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * A group's position is its index here, and each entry is the key used to look up that group's
	 * children in childrenByGroup.
	 */
	private final ArrayList groups;
	/**
	 * Null until setData runs; while null, getChild returns null, getChildrenCount returns 0 and
	 * removeChild does nothing.
	 */
	private HashMap<String, List<Anexo>> childrenByGroup;
	private final LayoutInflater inflater;
	private final Context context;
	private final DateFormat dateFormat;

	public AnexoExpandableAdapter(Activity context) {
		this.groups = new ArrayList();
		// Built once with the default locale and reused for every child row.
		this.dateFormat = new SimpleDateFormat(App.j(R.string.format_date_anexo), Locale.getDefault());
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Runs only from the dialog's yes button, with the positions that were captured when the row
	 * was bound.
	 */
	private void deleteAnexo(int groupPosition, int childPosition, Anexo anexo, DialogInterface dialog, int which) {
		try {
			// The stored record is removed before the row leaves the list and the view refreshes,
			// then the file is removed. Any exception along the way shows the failure toast.
			AttachmentDao.getInstance().delete(anexo);
			this.removeChild(groupPosition, childPosition);
			this.notifyDataSetChanged();
			File file = new File(anexo.getEndereco());
			if (file.exists()) {
				file.delete();
			}
			Toast.makeText(this.context, "Anexo excluído com sucesso!", Toast.LENGTH_LONG)
					.show();
		} catch (Exception e) {
			Toast.makeText(this.context, "Não foi possível excluir anexo!", Toast.LENGTH_LONG)
					.show();
		}
	}

	private void confirmDelete(Anexo anexo, int groupPosition, int childPosition, View v) {
		AlertDialog.Builder result = new AlertDialog.Builder(this.context);
		result.setMessage(App.k(R.string.alert_ARE_YOU_SURE_TO_DELETE_THIS_ATTACHMENT, anexo.getNome()));
		// No listener is set on the no button, so it only closes the dialog.
		result.setPositiveButton(R.string.buttons_btn_YES, (dialog, which) -> AnexoExpandableAdapter.this.deleteAnexo(groupPosition, childPosition, anexo, dialog, which));
		result.setNegativeButton(R.string.buttons_btn_NO, null);
		result.show();
	}

	/**
	 * Removes the child by index. When that leaves its group empty, the map entry and the header
	 * are dropped too, so later groups shift down one position. For example, with groups [A, B]
	 * where A holds one attachment, removing it leaves [B] and B becomes position 0.
	 */
	private void removeChild(int groupPosition, int childPosition) {
		if (childrenByGroup != null) {
			this.childrenByGroup.get(this.groups.get(groupPosition)).remove(childPosition);

			if (this.childrenByGroup.get(this.groups.get(groupPosition)).size() <= 0) {
				this.childrenByGroup.remove(this.groups.get(groupPosition));
				this.groups.remove(groupPosition);
			}
		}
	}

	/**
	 * Null lists and null entries are skipped; any remaining attachment with isEnviado false makes
	 * the result true.
	 */
	public boolean hasUnsentAnexo() {
		boolean result = false;

		if (this.childrenByGroup != null) {
			for (Map.Entry<String, List<Anexo>> entry : childrenByGroup.entrySet()) {
				List<Anexo> anexos = entry.getValue();
				if (anexos != null) {
					for (Anexo anexo : anexos) {
						if (anexo != null && !anexo.isEnviado()) {
							result = true;
							// This leaves only the inner loop; the outer loop keeps going, but
							// result can no longer turn false.
							break;
						}
					}
				}
			}
		}

		return result;
	}

	@Override
	public Anexo getChild(int groupPosition, int childPosition) {
		// Every header in groups must have a list in the map, or the second get is called on null
		// and throws.
		return this.childrenByGroup == null ? null : this.childrenByGroup.get(this.groups.get(groupPosition)).get(childPosition);
	}

	@Override
	public String getGroup(int groupPosition) {
		return (String) this.groups.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return getChild(groupPosition, childPosition).getId();
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final ChildViewHolder holder;

		// A recycled row keeps its holder as its tag, so the view lookups are done only when a row
		// is first inflated.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.expandable_item, parent, false);
			holder = new ChildViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		final Anexo child = this.getChild(groupPosition, childPosition);
		holder.dateView.setText(this.dateFormat.format(child.getDataAnexo()));
		holder.nameView.setText(child.getNome());

		// For sent rows the listener is cleared as well as hidden, so a row recycled from an
		// unsent item cannot still start a delete.
		if (child.isEnviado()) {
			holder.statusView.setText(App.j(R.string.tarefas_description_STATUS_SENT));
			holder.statusView.setTextColor(App.f(R.color.green));
			holder.deleteIcon.setVisibility(View.INVISIBLE);
			holder.deleteIcon.setOnClickListener(null);
		} else {
			holder.statusView.setText(App.j(R.string.tarefas_description_STATUS_NOT_SENT));
			holder.statusView.setTextColor(App.f(R.color.orange));
			holder.deleteIcon.setVisibility(View.VISIBLE);
			// The lambda captures the positions as they were at bind time.
			holder.deleteIcon.setOnClickListener(v -> confirmDelete(child, groupPosition, childPosition, v));

		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.childrenByGroup == null ? 0 : this.childrenByGroup.get(this.groups.get(groupPosition)).size();
	}

	@Override
	public int getGroupCount() {
		return this.groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The position doubles as the id, which matches hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;

		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.expandable_group, parent, false);
			holder = new GroupViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		String group = this.getGroup(groupPosition);
		holder.titleView.setText(group);
		if (isExpanded) {
			holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand_less, 0);
		} else {
			holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more, 0);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * The group entries are copied into the existing list, but the map is kept by reference. The
	 * old map is cleared only when a different map is passed, so passing the same map keeps its
	 * contents. Invalidating the data set makes the list rebuild its rows.
	 */
	public void setData(List groups, HashMap childrenByGroups) {
		if (this.groups.size() > 0) {
			this.groups.clear();
		}
		this.groups.addAll(groups);

		if (this.childrenByGroup != null && this.childrenByGroup != childrenByGroups) {
			this.childrenByGroup.clear();
		}
		this.childrenByGroup = childrenByGroups;
		this.notifyDataSetInvalidated();
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public static class GroupViewHolder {
		protected TextView titleView;

		GroupViewHolder(View view) {
			this.titleView = (TextView) view.findViewById(R.id.txtGroupTitle);
		}
	}

	public static class ChildViewHolder {
		TextView dateView;
		TextView statusView;
		TextView nameView;
		ImageView deleteIcon;

		ChildViewHolder(View view) {
			this.dateView = (TextView) view.findViewById(R.id.txtAnexoDate);
			this.nameView = (TextView) view.findViewById(R.id.txtAnexoName);
			this.statusView = (TextView) view.findViewById(R.id.txtAnexoStatus);
			this.deleteIcon = (ImageView) view.findViewById(R.id.btnAnexoRemover);
		}
	}
}
