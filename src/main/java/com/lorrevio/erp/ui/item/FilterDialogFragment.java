/*
 * Builds the item filter dialog around one String array with a slot for each FiltroItem index,
 * where null means the filter is unset. onCreateDialog reads that array from the arguments, fills
 * every widget from it and attaches listeners that write back into the same array as the user
 * edits. The campaign, family, product line and ordering pickers are separate AlertDialogs opened
 * from their row views. The product line picker depends on the group already stored, and picking a
 * family resets the product line. The Filter button hands the array to the serializable listener
 * given to newInstance, while Cancel sends null with false.
 */
package com.lorrevio.erp.ui.item;

import app.dao.CampaignDao;
import app.dao.ProductFamilyDao;
import app.dao.ProductLineDao;
import app.util.AppLogger;
import app.util.DialogHelper;
import app.util.FormatUtils;
import app.util.KeyboardUtils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCAMP;
import com.lorrevio.erp.db.model.TBPDTFAM;
import com.lorrevio.erp.db.model.TBPDTLIN;
import com.lorrevio.erp.enums.FiltroItem;
import com.lorrevio.erp.enums.OrdenacaoEnum;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

public class FilterDialogFragment extends DialogFragment 
{
	/**
	 * Live filter values, one slot per FiltroItem index. Every text watcher, checkbox listener and
	 * picker writes here, and the Filter button passes this same array to the listener.
	 */
	private String[] filters;
	/**
	 * Raw lists of TBPDTFAM, TBCAMP and TBPDTLIN rows. Families and campaigns are loaded only
	 * while still null, but product lines are reloaded each time their picker opens.
	 */
	private List families, campaigns, productLines;
	private String[] orderingOptions;
	private TextView campaignView;
	/**
	 * Built on the first call to showCampaignDialog and reused afterwards, so its options reflect
	 * the campaigns as they were loaded at that point.
	 */
	private AlertDialog campaignDialog;
	private TextView familyView;
	private AlertDialog familyDialog;
	private TextView productLineView;
	private TextView orderingView;
	
	public FilterDialogFragment()
	{
	}

	/**
	 * The listener travels in the arguments Bundle, which is why FilterChangeListener extends
	 * Serializable. The filters array may be null or shorter than FiltroItem, because
	 * onCreateDialog pads it.
	 */
	public static FilterDialogFragment newInstance(FilterChangeListener listener, String[] filters)
	{
		FilterDialogFragment dialog = new FilterDialogFragment();

		Bundle args = new Bundle();
		args.putSerializable("dialog_listener", listener);
		args.putStringArray("dialog_filtros", filters);
		dialog.setArguments(args);

		return dialog;
	}

	@Override
	public void onDestroyView()
	{
		// For a retained instance, clearing the dismiss message keeps the dialog from being
		// dismissed while its view is destroyed, for example on rotation.
		if(getDialog() != null && getRetainInstance())
		{
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
	}

	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		LayoutInflater inflater = android.view.LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.dialog_filtros, null);
		
		int campos = FiltroItem.values().length;
		
		if(getArguments() != null)
		{
			filters = getArguments().getStringArray("dialog_filtros");
		}
		
		// A shorter saved array is copied into a full-size one so that every getIndex() stays in
		// range. For example, 4 saved values against 9 constants give 9 slots, the last 5 of them
		// null.
		if(this.filters != null && this.filters.length > 0)
		{
			if(this.filters.length < campos)
			{
				String[] aux = new String[campos];
				System.arraycopy(this.filters, 0, aux, 0, this.filters.length);
				this.filters = aux;
			}
		}
		else
		{
			this.filters = new String[campos];
		}
		
		// If loading fails the list stays null, and the matching picker then shows its "empty"
		// message instead of opening.
		if(this.campaigns == null)
		{
			try
			{
				this.campaigns = CampaignDao.getInstance().findActive();
			}
			catch(SQLException exception)
			{
				this.campaigns = null;
			}
		}
		
		if(this.families == null)
		{
			try 
			{
				this.families = ProductFamilyDao.getInstance().findFamilies(App.getSeller());			
			} 
			catch(SQLException exception) 
			{
				this.families = null;
			}
		}
		
		TBPDTFAM tbFamiliaProduto;
		
		this.orderingOptions = OrdenacaoEnum.getNames();
		
		TBCAMP tbCampanha;
		
		// Textos de todos os campos
		final EditText itemEdit = (EditText) view.findViewById(R.id.tViewItem);
		itemEdit.setText(this.filters[FiltroItem.ITEM.getIndex()]);
		itemEdit.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				// An empty field stores null rather than "", so clearing the text makes the filter
				// unset again; the three watchers below follow the same rule.
				if(s.length() <= 0)
				{
					filters[FiltroItem.ITEM.getIndex()] = null;
				}
				else
				{
					filters[FiltroItem.ITEM.getIndex()] = s.toString();
				}
			}
		});
		
		final EditText principioAtivoEdit = (EditText) view.findViewById(R.id.tViewPrincipioAtivo);
		principioAtivoEdit.setText(this.filters[FiltroItem.PRINCIPIO_ATIVO.getIndex()]);
		principioAtivoEdit.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				if(s.length() <= 0)
				{
					filters[FiltroItem.PRINCIPIO_ATIVO.getIndex()] = null;
				}
				else
				{
					filters[FiltroItem.PRINCIPIO_ATIVO.getIndex()] = s.toString();
				}
			}
		});
		
		final EditText fornecedorEdit = (EditText) view.findViewById(R.id.tViewFornecedor);
		fornecedorEdit.setText(this.filters[FiltroItem.FORNECEDOR.getIndex()]);
		fornecedorEdit.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				if(s.length() <= 0)
				{
					filters[FiltroItem.FORNECEDOR.getIndex()] = null;
				}
				else
				{
					filters[FiltroItem.FORNECEDOR.getIndex()] = s.toString();
				}
			}
		});
		
		final EditText codigoEdit = (EditText) view.findViewById(R.id.tViewCodigo);
		codigoEdit.setText(this.filters[FiltroItem.CODIGO.getIndex()]);
		codigoEdit.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				if(s.length() <= 0)
				{
					filters[FiltroItem.CODIGO.getIndex()] = null;
				}
				else
				{
					filters[FiltroItem.CODIGO.getIndex()] = s.toString();
				}
			}
		});
		
		this.campaignView = (TextView) view.findViewById(R.id.tViewCondicao);
		
		this.campaignView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				showCampaignDialog();
			}
		});
		
		// Shows the stored campaign in the same "id - description" form that the picker uses, for
		// example "42 - Promo", or just "42" when the description is empty. When no row is found
		// the view shows the "all" text.
		try 
		{
			long id = FormatUtils.parseLong(this.filters[FiltroItem.CONDICAO.getIndex()]);
			tbCampanha = (TBCAMP) CampaignDao.getInstance().queryForId(id);
		}
		catch(SQLException exception) 
		{
			AppLogger.logException("Erro ao acessar BD!", exception);
			tbCampanha = null;
		}
		
		if(tbCampanha == null) 
		{
			this.campaignView.setText(R.string.todas);
		}
		else
		{
			String s = String.valueOf(tbCampanha.getCAMPANHAID());
			
			if(tbCampanha.getDSCCAMPANHA() != null && tbCampanha.getDSCCAMPANHA().length() > 0)
			{
				s += " - " + tbCampanha.getDSCCAMPANHA(); 
			}
			
			this.campaignView.setText(s);
		}
		
		this.familyView = (TextView) view.findViewById(R.id.tViewGrupo);

		this.familyView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				showFamilyDialog();
			}
		});
		
		this.productLineView = (TextView) view.findViewById(R.id.tViewSubgrupo);
		
		this.productLineView.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				showProductLineDialog();
			}
		});
		
		try 
		{
			long id = FormatUtils.parseLong(this.filters[FiltroItem.GRUPO.getIndex()]);
			tbFamiliaProduto = (TBPDTFAM) ProductFamilyDao.getInstance().queryForId(id);
		}
		catch(SQLException exception) 
		{
			AppLogger.logException("Erro ao acessar BD!", exception);
			tbFamiliaProduto = null;
		}
		
		// The product line is looked up only when a family was found, since lines are chosen
		// within a family. Without a family, productLineView keeps the text from the layout.
		if(tbFamiliaProduto == null) 
		{
			// nenhum item foi selecionado!
			this.familyView.setText(R.string.todos_grupos);
		}
		else
		{
			this.familyView.setText(tbFamiliaProduto.getDSCPRODFAM());
			
			TBPDTLIN tbLinhaProduto;
			
			try 
			{
				long id = FormatUtils.parseLong(this.filters[FiltroItem.SUBGRUPO.getIndex()]);
				tbLinhaProduto = (TBPDTLIN) ProductLineDao.getInstance().queryForId(id);
			}
			catch(SQLException exception) 
			{
				AppLogger.logException("Erro ao acessar BD!", exception);
				tbLinhaProduto = null;
			}
			
			if(tbLinhaProduto == null)
			{
				this.productLineView.setText(R.string.todos_subgrupos);
			}
			else
			{
				this.productLineView.setText(tbLinhaProduto.getDSCPRODLIN());
			}
		}
		
		// Campos do tipo boolean
		final CheckBox cBoxEstoquePositivo = (CheckBox) view.findViewById(R.id.checkBoxEstoquePositivo);
		// The checkbox listeners store String.valueOf(isChecked), so these slots hold "true" or
		// "false" once a box has been toggled.
		cBoxEstoquePositivo.setChecked(FormatUtils.parseBooleanFlag(this.filters[FiltroItem.ESTOQUE_POSITIVO.getIndex()]));

		cBoxEstoquePositivo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				filters[FiltroItem.ESTOQUE_POSITIVO.getIndex()] = String.valueOf(isChecked);
			}
		});
		
		final CheckBox cBoxNaoAtingiuMetaMes = (CheckBox) view.findViewById(R.id.checkBoxNaoAtingiuMetaMes);
		cBoxNaoAtingiuMetaMes.setChecked(FormatUtils.parseBooleanFlag(this.filters[FiltroItem.NAO_ATINGIU_META_MES.getIndex()]));

		cBoxNaoAtingiuMetaMes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				filters[FiltroItem.NAO_ATINGIU_META_MES.getIndex()] = String.valueOf(isChecked);
			}
		});
		
		final CheckBox cBoxNaoVendeuNoMes = (CheckBox) view.findViewById(R.id.checkBoxNaoVendeuNoMes);
		cBoxNaoVendeuNoMes.setChecked(FormatUtils.parseBooleanFlag(this.filters[FiltroItem.NAO_VENDEU_NO_MES.getIndex()]));

		cBoxNaoVendeuNoMes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				filters[FiltroItem.NAO_VENDEU_NO_MES.getIndex()] = String.valueOf(isChecked);
			}
		});
		
		// Ordenacao
		this.orderingView = (TextView) view.findViewById(R.id.tViewOrdenacao);
		// Shows the stored ordering name as is; the ordering picker stores display names taken
		// from OrdenacaoEnum.getNames().
		this.orderingView.setText(this.filters[FiltroItem.ORDENACAO.getIndex()]);
		
		this.orderingView.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				
				showOrderingDialog();
				
			}
		});
		
		// Botão Limpar
		Button btLimpar = (Button) view.findViewById(R.id.btLimpar);
		
		// Clearing the text fields fires their watchers, which null the slots. setChecked(false)
		// fires a listener only when the state actually changes, so a box that is already
		// unchecked leaves its slot as it was. The picker slots are nulled directly because their
		// views have no listeners, and ordering resets to NOME.
		btLimpar.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				itemEdit.setText(null);
				principioAtivoEdit.setText(null);
				fornecedorEdit.setText(null);
				codigoEdit.setText(null);
				campaignView.setText(R.string.todas);
				familyView.setText(R.string.todos_grupos);
				productLineView.setText(R.string.todos_subgrupos);
				filters[FiltroItem.CONDICAO.getIndex()] = null;
				filters[FiltroItem.GRUPO.getIndex()] = null;
				filters[FiltroItem.SUBGRUPO.getIndex()] = null;
				cBoxEstoquePositivo.setChecked(false);
				cBoxNaoAtingiuMetaMes.setChecked(false);
				cBoxNaoVendeuNoMes.setChecked(false);
				orderingView.setText(OrdenacaoEnum.NOME.toString());
				filters[FiltroItem.ORDENACAO.getIndex()] = OrdenacaoEnum.NOME.toString();
			}
		});

		// Read back from the arguments rather than kept in a field, so it is available again when
		// the dialog is recreated from saved state.
		final FilterChangeListener listener = (FilterChangeListener) getArguments().getSerializable("dialog_listener");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);
		builder.setTitle(getString(R.string.filtros_titulo));
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				if(listener != null)
				{
					listener.onFiltersChanged(null, false);
				}
			}
		});
		builder.setPositiveButton(R.string.btFiltrar, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// listener requer String[]
				
				if(listener != null)
				{
					// Passes the fragment's own array, not a copy, so both sides share the same
					// object.
					listener.onFiltersChanged(filters, true);
				}
			}
		});
		AlertDialog dialog = builder.create();
		return dialog;
	}
	
	/**
	 * Ignores the tag it is given and always adds the fragment as "tag_dialog_fragment".
	 * Committing with state loss avoids an exception when show runs after the host has saved its
	 * state.
	 */
	@Override
	public void show(final FragmentManager manager, final String tag)
	{
		final FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(this, "tag_dialog_fragment");
		transaction.commitAllowingStateLoss();
	}
	
	public void showFamilyDialog() 
	{	
		// Does nothing if the fragment is detached or the activity is finishing, since the
		// builders below need a live context.
		if(this.getContext() == null || this.getActivity() == null || this.getActivity().isFinishing())
		{
			return;
		}
		
		KeyboardUtils.hideKeyboardFromContext(this.getContext());
		
		if(this.families == null || this.families.isEmpty()) 
		{
			DialogHelper.showMessageRes(this.getActivity(), R.string.filtros_msg_grupo_vz, false);
			return;
		}

		if(this.familyDialog == null)
		{
			TBPDTFAM tbFamilia;
		
			// Option 0 means all groups, and option i maps to families.get(i - 1). For example, 3
			// families give 4 options, and tapping option 2 selects families.get(1).
			String[] opcoes = new String[families.size() + 1];
		
			opcoes[0] = getString(R.string.todos_grupos);
			
			for(int i = 1; i <= this.families.size(); i++) 
			{
				tbFamilia = (TBPDTFAM) this.families.get(i - 1);
				opcoes[i] = tbFamilia.getDSCPRODFAM();
			}	
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
			builder.setTitle(R.string.tViewGrupo);
			builder.setItems(opcoes, new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					// Either branch then resets the product line, because a line chosen under the
					// previous family may not belong to the new one.
					if(which <= 0) 
					{
						familyView.setText(getString(R.string.todos_grupos));
						filters[FiltroItem.GRUPO.getIndex()] = null;
					} 
					else 
					{
						TBPDTFAM tbFamilia = (TBPDTFAM) families.get(which - 1);
						familyView.setText(tbFamilia.getDSCPRODFAM());
						filters[FiltroItem.GRUPO.getIndex()] = String.valueOf(tbFamilia.getPRODUTOFAMILIAID());
					}
					
					productLineView.setText(R.string.todos_subgrupos);
					filters[FiltroItem.SUBGRUPO.getIndex()] = null;
				}
			});
		
			this.familyDialog = builder.create();
		}
		
		this.familyDialog.show();
	}
	
	public void showCampaignDialog()
	{
		if(this.getContext() == null || this.getActivity() == null || this.getActivity().isFinishing())
		{
			return;
		}
		
		KeyboardUtils.hideKeyboardFromContext(this.getContext());
		
		if(this.campaigns == null || this.campaigns.isEmpty())
		{
			DialogHelper.showMessageRes(this.getActivity(), R.string.filtros_msg_condicao_vz, false);
			return;
		}
		
		// Built once and cached; later calls simply show it again.
		if(this.campaignDialog == null)
		{
			TBCAMP tbCampanha;
	
			final String[] opcoes = new String[this.campaigns.size() + 1];
	
			opcoes[0] = getString(R.string.todas);
	
			for(int i = 1; i <= this.campaigns.size(); i++)
			{
				tbCampanha = (TBCAMP) this.campaigns.get(i - 1);
				opcoes[i] = String.valueOf(tbCampanha.getCAMPANHAID());
		
				if(tbCampanha.getDSCCAMPANHA() != null && tbCampanha.getDSCCAMPANHA().length() > 0)
				{
					opcoes[i] += " - " + tbCampanha.getDSCCAMPANHA(); 
				}
			}
	
			AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
			builder.setTitle(R.string.tViewCondicao);
			builder.setItems(opcoes, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					// The label is the option text itself, so "all" or "id - description",
					// matching what onCreateDialog displays.
					campaignView.setText(opcoes[which]);
			
					if(which <= 0) 
					{
						filters[FiltroItem.CONDICAO.getIndex()] = null;
					}
					else 
					{
						TBCAMP tbCampanha = (TBCAMP) campaigns.get(which - 1);
						filters[FiltroItem.CONDICAO.getIndex()] = String.valueOf(tbCampanha.getCAMPANHAID());
					}
				}
			});
	
			this.campaignDialog = builder.create();
		}

		this.campaignDialog.show();
	}

	private void showOrderingDialog()
	{
		if(this.getContext() == null || this.getActivity() == null || this.getActivity().isFinishing())
		{
			return;
		}
		
		KeyboardUtils.hideKeyboard(this.getActivity());
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
		builder.setTitle(R.string.item_msg_ordenacao);
		builder.setItems(orderingOptions, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				orderingView.setText(orderingOptions[which]);
				// Stores the display name rather than an enum constant, which is the same form the
				// Clear button writes with NOME.toString().
				filters[FiltroItem.ORDENACAO.getIndex()] = orderingOptions[which];
			}
		});
		builder.show();
	}
	
	private void showProductLineDialog()
	{
		if(this.getContext() == null || this.getActivity() == null || this.getActivity().isFinishing())
		{
			return;
		}
		
		KeyboardUtils.hideKeyboardFromContext(this.getContext());
		
		// A group must be chosen first, because product lines are queried per group.
		if(this.filters[FiltroItem.GRUPO.getIndex()] == null)
		{
			DialogHelper.showMessageRes(getActivity(), R.string.filtros_msg_no_group, false);
			return;
		}
		
		// The group slot holds the id that the family picker stored with String.valueOf, so
		// parsing it yields the family's id.
		long key = Long.valueOf(this.filters[FiltroItem.GRUPO.getIndex()]);
		
		try 
		{
			// Replaces the field on every open, and the item click handler below reads this field,
			// so it indexes the list loaded for the current group.
			this.productLines = ProductLineDao.getInstance().findLines(App.getSeller(), key);
		}
		catch(SQLException exception) 
		{
			AppLogger.logException("Erro ao acessar BD!", exception);
			this.productLines = null;
		}
		
		if(this.productLines == null || this.productLines.isEmpty()) 
		{
			DialogHelper.showMessageRes(getActivity(), R.string.filtros_msg_subgrupo_vz, false);
		}
		else 
		{
			String[] opcoes = new String[this.productLines.size() + 1];
			opcoes[0] = getString(R.string.todos_subgrupos);
	
			for(int i = 1; i <= this.productLines.size(); i++) 
			{
				opcoes[i] = ((TBPDTLIN) this.productLines.get(i - 1)).getDSCPRODLIN();
			}	
	
			AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
			builder.setTitle(R.string.info_subgrupo);
			builder.setItems(opcoes, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					if(which <= 0) 
					{
						productLineView.setText(getString(R.string.todos_subgrupos));
						filters[FiltroItem.SUBGRUPO.getIndex()] = null;
					} 
					else 
					{
						TBPDTLIN tbLinhaProduto = (TBPDTLIN) productLines.get(which - 1);
						productLineView.setText(tbLinhaProduto.getDSCPRODLIN());
						filters[FiltroItem.SUBGRUPO.getIndex()] = String.valueOf(tbLinhaProduto.getPRODUTOLINHAID());
					}
				}
			});
			builder.show();
		}
	}

	/**
	 * Receives the filter array and true when the user taps Filter, or null and false when the
	 * user cancels.
	 */
	public interface FilterChangeListener extends Serializable
	{
		void onFiltersChanged(String[] filters, boolean filtering);
	}
}
