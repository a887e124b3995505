/*
 * Gives access to stored Anexo rows through one lazily created shared instance. findByClient
 * returns one client's rows, newest dataAdicao first. findUnsent returns rows whose enviado is
 * false and that belong to a client, oldest first.
 */
package app.dao;

import app.db.BaseDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lorrevio.erp.db.model.Anexo;

import java.sql.SQLException;
import java.util.List;

public class AttachmentDao extends BaseDao
{
	private static AttachmentDao dao;
	
	
	private AttachmentDao() throws SQLException
	{
		super( Anexo.class );
	}
	
	
	/**
	 * Synchronized on the class, so two threads making the first call at once still create only
	 * one instance.
	 */
	public static synchronized AttachmentDao getInstance() throws SQLException 
	{
		if ( dao == null )
		{
			dao = new AttachmentDao();
		}
		
		return dao;
	}
	

	
	public List findAll() throws SQLException 
	{
		return this.queryForAll();
	}
	
	
	public List findByClient( long clienteId ) throws SQLException 
	{
		QueryBuilder<Anexo, Long> qb = queryBuilder();
		
		// The second argument is the ascending flag; false sorts newest first.
		qb.orderBy( "dataAdicao", false );
		
		qb.where().
				eq(  "clienteId", clienteId );
		
		List list1 = qb.query();
		
		return list1;
		
	}	
	
	
	public List findUnsent() throws SQLException 
	{
		QueryBuilder qb = queryBuilder();

		// Ascending, so the oldest pending row comes first. The gt test drops rows whose clienteId
		// is zero or negative.
		qb.orderBy( "dataAdicao", true );

		qb.where().
			eq( "enviado", false ).
			and().
			gt( "clienteId",     0 );
		
		List list = qb.query();
		
		return list;
	}	
	
	
}
