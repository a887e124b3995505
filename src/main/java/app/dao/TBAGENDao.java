/*
 * Manages schedule rows in TBAGEN through one lazily created shared DAO. Recurring schedules are
 * rows with IDAGENDAMENTO_PAI 0, a start DATA and a day INTERVALO. hasScheduledOn and
 * loadRecurringOn find the ones that fall on a given day using the same raw SQLite condition.
 * findByParentAndDate looks up a row that references a given IDAGENDAMENTO_PAI on a
 * midnight-truncated day. hasUnsent and loadUnsent cover rows not yet sent, and loadUnsent turns
 * them into ERPMTSPDAAGENDAMENTO string objects with dates reformatted for saving.
 */
package app.dao;

import android.text.TextUtils;

import app.db.BaseDao;
import app.util.AppLogger;
import app.util.DateUtils2;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.ERPMTSPDAAGENDAMENTO;
import com.lorrevio.erp.db.model.TBAGEN;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TBAGENDao extends BaseDao {
	/**
	 * Formats the dates spliced into the raw SQL of hasScheduledOn and loadRecurringOn. Its
	 * pattern comes from the format_date_q string resource and must yield text that SQLite's
	 * julianday can read.
	 */
	private final DateFormat dateFormat = new SimpleDateFormat(App.j(R.string.format_date_q), Locale.getDefault());
	private static TBAGENDao instance;

	private TBAGENDao() throws SQLException {
		super(TBAGEN.class);
	}

	public static synchronized TBAGENDao getInstance() throws SQLException {
		if (instance == null) {
			instance = new TBAGENDao();
		}
		return instance;
	}

	public void deleteInactive() throws SQLException {
		DeleteBuilder deleteBuilder = deleteBuilder();
		final Where where = deleteBuilder.where();
		where.eq("ATIVO", false);
		deleteBuilder.delete();
	}

	/**
	 * Sorts IDAGENDAMENTO ascending and takes the first row, so the lowest id is returned. Returns
	 * 0 when the table has no rows.
	 */
	public long getLowestId() throws SQLException {
		final TBAGEN object = (TBAGEN) queryBuilder().orderBy("IDAGENDAMENTO", true).queryForFirst();
		return object == null ? 0 : object.getIDAGENDAMENTO();
	}

	public boolean hasScheduledOn(Date date) throws SQLException {
		StringBuilder builder = new StringBuilder();
		// Matches active rows with IDAGENDAMENTO_PAI 0 whose start day is on or before the given
		// date and whose day distance to it is a whole multiple of INTERVALO. With INTERVALO 7, a
		// date 14 days after DATA gives -14 % 7 = 0 and matches, while 10 days after gives -3 and
		// does not. An INTERVALO of 0 makes SQLite's modulo NULL, so that row never matches.
		builder.append("ATIVO = 1")
				.append(" AND IDAGENDAMENTO_PAI == 0")
				.append(" AND (julianday('")
				.append(dateFormat.format(date))
				.append("') - julianday(date(DATA))) >= 0")
				.append(" AND ((julianday(date(DATA)) - julianday('")
				.append(dateFormat.format(date))
				.append("')) % INTERVALO) = 0");
		return queryBuilder()
				.where().raw(builder.toString())
				.countOf() > 0;
	}

	public List loadRecurringOn(Date date) throws SQLException {
		StringBuilder builder = new StringBuilder();
		// Same condition as hasScheduledOn, returning the rows instead of a count; the two strings
		// must stay identical or the check and the load will disagree.
		builder.append("ATIVO = 1")
				.append(" AND IDAGENDAMENTO_PAI == 0")
				.append(" AND (julianday('")
				.append(dateFormat.format(date))
				.append("') - julianday(date(DATA))) >= 0")
				.append(" AND ((julianday(date(DATA)) - julianday('")
				.append(dateFormat.format(date))
				.append("')) % INTERVALO) = 0");
		return queryBuilder()
				.where().raw(builder.toString())
				.query();
	}

	public TBAGEN findByParentAndDate(long parentId, Date date) throws SQLException {
		// Moves the date to midnight in the default time zone, so only rows whose DATA_JUSTIFICADA
		// was stored as exactly that instant match; null is returned when none does.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR, calendar.getActualMinimum(Calendar.HOUR));
		calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMinimum(Calendar.HOUR_OF_DAY));
		calendar.set(Calendar.MINUTE, calendar.getActualMinimum(Calendar.MINUTE));
		calendar.set(Calendar.SECOND, calendar.getActualMinimum(Calendar.SECOND));
		calendar.set(Calendar.MILLISECOND, calendar.getActualMinimum(Calendar.MILLISECOND));
		return (TBAGEN) queryBuilder()
				.where()
				.eq("ATIVO", true).and()
				.eq("IDAGENDAMENTO_PAI", parentId).and()
				.eq("DATA_JUSTIFICADA", calendar.getTime())
				.queryForFirst();
	}

	public boolean hasUnsent() throws SQLException {
		return queryBuilder().where()
				.eq("ENVIADO", false)
				.countOf() > 0;
	}

	public List loadUnsent() throws SQLException {
		StringBuilder query = new StringBuilder();
		query.append("SELECT");
		query.append("    IDAGENDAMENTO,");
		query.append("    IDAGENDAMENTO_PAI,");
		query.append("    CODVEND,");
		query.append("    IDUSUDE,");
		query.append("    IDUSUPARA,");
		query.append("    CLIENTEID,");
		query.append("    INTERVALO,");
		query.append("    IDSITUACAO,");
		query.append("    TIPOAGENDAMENTO_VENDEDOR,");
		query.append("    CODMOTIVO,");
		query.append("    OBSMOTIVO,");
		query.append("    DATA,");
		query.append("    DATA_JUSTIFICADA,");
		query.append("    ATIVO");
		query.append(" FROM TBAGEN");
		query.append(" WHERE");
		query.append("    ENVIADO = 0");

		final List<ERPMTSPDAAGENDAMENTO> objects = new ArrayList<>();
		final GenericRawResults<String[]> results = queryRaw(query.toString());
		if (results != null) {
			final DateFormat dateFormatSave = new SimpleDateFormat(App.j(R.string.erpmtspdapedido_save_format), Locale.getDefault());
			for (String[] resultColumns : results.getResults()) {
				// Rows with fewer than 14 columns are skipped; the indexes below follow the SELECT
				// list above.
				if (resultColumns != null && resultColumns.length >= 14) {
					final ERPMTSPDAAGENDAMENTO object = new ERPMTSPDAAGENDAMENTO();
					object.setIDAGENDAMENTO(resultColumns[0]);
					object.setIDAGENDAMENTO_PAI(resultColumns[1]);
					object.setCODVEND(resultColumns[2]);
					object.setIDUSUDE(resultColumns[3]);
					object.setIDUSUPARA(resultColumns[4]);
					object.setCLIENTEID(resultColumns[5]);
					object.setINTERVALO(resultColumns[6]);
					object.setIDSITUACAO(resultColumns[7]);
					object.setTIPOAGENDAMENTO_VENDEDOR(resultColumns[8]);
					object.setCODMOTIVO(resultColumns[9]);
					object.setOBSMOTIVO(resultColumns[10]);

					try {
						String dateStr = resultColumns[11];
						// Empty values and values containing 9999 leave DATA unset. Otherwise the
						// stored yyyy-MM-dd HH:mm:ss.SSS text is reparsed and rewritten with the
						// save format. A parse failure is logged and the row is still added
						// without DATA.
						if (!TextUtils.isEmpty(dateStr) && !dateStr.contains("9999")) {
							dateStr = dateFormatSave.format(DateUtils2.parseDate(
									"yyyy-MM-dd HH:mm:ss.SSS", dateStr));
							object.setDATA(dateStr);
						}
					} catch (Throwable t) {
						AppLogger.logException("Erro em TBAGENDao ao converter DATA '"
								+ resultColumns[11] + "'.", t);
					}
					try {
						String dateStr = resultColumns[12];
						if (!TextUtils.isEmpty(dateStr) && !dateStr.contains("9999")) {
							dateStr = dateFormatSave.format(DateUtils2.parseDate(
									"yyyy-MM-dd HH:mm:ss.SSS", dateStr));
							object.setDATA_JUSTIFICADA(dateStr);
						}
					} catch (Throwable t) {
						AppLogger.logException("Erro em TBAGENDao ao converter DATA_JUSTIFICADA '"
								+ resultColumns[12] + "'.", t);
					}

					object.setATIVO(resultColumns[13]);
					objects.add(object);
				}
			}
		}
		return objects;
	}
}
