/*
 * Base class for the ORMLite row classes; it fills a field from a text value by column name
 * through reflection. setElementValue looks up the field on the concrete class, converts the text
 * according to the field's type, and writes the result. toString dumps every field reflectively.
 */
package com.lorrevio.erp.db.model;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Date;

import app.util.AppLogger;
import app.util.DateUtils2;
import app.util.FormatUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class Table
{
	public Table()
	{
	}

	public void setElementValue(String columnName, String value)
	{
		Object newValue = null;
		Field f = null;
		try
		{
			// Only fields declared on the runtime subclass are found, not inherited ones; an
			// unknown column leaves the object unchanged.
			f = this.getClass().getDeclaredField(columnName);
		}
		catch (NoSuchFieldException e)
		{
			// Campo inexistente na classe: ignorado.
		}
		if (f != null)
		{
			f.setAccessible(true);
			Class<?> type = f.getType();
			if (type == String.class)
			{
				newValue = value;
			}
			else if (type == boolean.class || type == Boolean.class)
			{
				newValue = FormatUtils.parseBooleanFlag(value);
			}
			else if (type == int.class || type == Integer.class)
			{
				newValue = FormatUtils.parseIntOr(value, 0);
			}
			else if (type == long.class || type == Long.class)
			{
				newValue = FormatUtils.parseLongOr(value, 0L);
			}
			else if (type == double.class || type == Double.class)
			{
				newValue = FormatUtils.parseDoubleOr(value, 0.0);
			}
			else if (type == float.class || type == Float.class)
			{
				newValue = FormatUtils.parseFloatOr(value, 0.0F);
			}
			else if (type == BigDecimal.class)
			{
				newValue = BigDecimal.valueOf(FormatUtils.parseDoubleOr(value, 0.0));
			}
			else if (type == Date.class)
			{
				// A null value, or one containing "9999", leaves newValue null, which clears the
				// date field.
				if (value != null && !value.contains("9999"))
				{
					// For these two classes a value containing "1900" is cleared as well.
					if (this instanceof TBPDTCAM || this instanceof TBCAMP)
					{
						if (!value.contains("1900") && !value.contains("9999"))
						{
							newValue = DateUtils2.parseDate("yyyy-MM-dd'T'HH:mm:ssZ", value);
						}
					}
					else if (this instanceof TBVEN && "DATASERVIDOR".equals(columnName)) // Esses dados contêm milissegundos.
					{
						newValue = DateUtils2.parseDate("yyyy-MM-dd'T'HH:mm:ss.SSSZ", value);
					}
					else
					{
						newValue = DateUtils2.parseDate("yyyy-MM-dd'T'HH:mm:ssZ", value);
					}
				}
			}
			// A type with no branch above also leaves newValue null. Writing null into a primitive
			// field throws IllegalArgumentException, which is logged here and not propagated.
			try
			{
				f.set(this, newValue);
			}
			catch (IllegalAccessException | IllegalArgumentException e)
			{
				AppLogger.logError("Erro ao setar valor na class '" + getClass().getSimpleName() + "', field '" + columnName + "', value '" + value + "'");
			}
		}
	}

	@Override
	public String toString()
	{
		return ToStringBuilder.reflectionToString(this);
	}
}
