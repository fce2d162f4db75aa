/*
 * Reads and writes the full-text index tables: isw stores word text per language, and ioz maps
 * word keys to indexed objects. getMappedWords returns an object's current word keys.
 * saveWordMappings then works in one transaction: it deletes obsolete mappings, inserts words not
 * yet known while consulting and filling the TextIndexerMasterData cache, and inserts the new
 * mappings. Object keys have one to three parts, which map in order to iozobjkeyi, iozvarkeyi and
 * iozobjkey2i. Every statement is compiled on the single shared SQLAccess, so each compile
 * replaces the previous statement and its binds.
 */
package com.drasalor.lago.lfc.indexing.text;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.indexing.IndexingStatistics;
import com.drasalor.lago.lfc.indexing.text.impl.IndexedWord;
import com.drasalor.lago.lfc.indexing.utils.IozFlags;
import com.drasalor.lago.model.datasets.IswKeyObj;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TextIndexDataProvider
{
    private final SQLAccess sqlAcc;
    private final TextIndexerMasterData masterData;
    private final IndexingStatistics statistics;
    
    public TextIndexDataProvider( SQLAccess sqlAcc, TextIndexerMasterData masterData, IndexingStatistics statistics )
    {
        this.sqlAcc = sqlAcc;
        this.masterData = masterData;
        this.statistics = statistics;
    }
    
    /**
     * Binds the language to :1 and the key parts from :2 onward. For a three-part key the SQL ends
     * with AND iozobjkeyi = :2 AND iozvarkeyi = :3 AND iozobjkey2i = :4, bound at indexes 1 to 3.
     */
    public List<IswKeyObj> getMappedWords( DataSetKey key, LanKeyObj lanKey )
        throws ComoException
    {
        String sql = "SELECT %A FROM %T, ioz WHERE iswlankeyi = :1 AND iswkeyi = ioziswkeyi";
        int val = 2;
        for( String keyPart : getSQLKeyParts( key ) )
        {
            sql += " AND " + keyPart + " = :" + val++;
        }
        Query<IswKeyObj> query = new Query<IswKeyObj>( sql, IswKeyObj.class, sqlAcc );
        query.bind( 0, lanKey.getLankeyi() );
        bindKeyParts( query, key, 1 );
        return query.list();
    }
    
    /**
     * In mappingsToAdd, a word index of 0 marks a word not yet stored, and such entries get their
     * index set in place. A ComoException rolls back the transaction. It is rethrown unchecked
     * when a database execute failure is among its causes, and otherwise wrapped as UNDEFINED.
     */
    public void saveWordMappings( Collection<IndexedWord> mappingsToAdd, Collection<Integer> mappingsToDelete,
        DataSetKey keyObj, LanKeyObj lanKey, LagoDbObjType objectType )
        throws ComoException
    {
        try
        {
            sqlAcc.beginWork();
            if( !mappingsToDelete.isEmpty() )
            {
                deleteExistingMappings( mappingsToDelete, keyObj );
            }
            if( !mappingsToAdd.isEmpty() )
            {
                // Must run before createMissingMappings, which inserts each word's index; a word
                // still at index 0 would be inserted with word key 0.
                createMissingWords( mappingsToAdd, lanKey );
                createMissingMappings( mappingsToAdd, keyObj, objectType );
            }
            sqlAcc.commit();
        }
        catch( ComoException e )
        {
            sqlAcc.rollBack();
            if( e.hasCauseOfType( ErrorType.DATABASE_EXECUTE_FAILED ) )
            {
                throw new RuntimeException( e );
            }
            throw new ComoException( ErrorType.UNDEFINED, e );
        }
        finally
        {
            // Rolls back when sqlAcc still reports an open transaction.
            if( sqlAcc.isInTransaction() )
            {
                // Covers unchecked exceptions, which bypass the catch block and would otherwise
                // leave the transaction open.
                sqlAcc.rollBack();
            }
        }
    }
    
    private void deleteExistingMappings( Collection<Integer> mappingsToDelete, DataSetKey keyObj )
        throws ComoException
    {
        // The word keys go into an IN clause on ioziswkeyi. The object key parts follow as :1, :2
        // and so on, and are bound from index 0.
        InClauseCreator gen = new InClauseCreator( "ioziswkeyi" );
        for( Integer iswKey : mappingsToDelete )
        {
            gen.addkey( iswKey.intValue() );
        }
        int val = 1;
        String sql = "DELETE FROM ioz WHERE " + gen.getClause();
        for( String keyPart : getSQLKeyParts( keyObj ) )
        {
            sql += " AND " + keyPart + " = :" + val++;
        }
        sqlAcc.compile( sql );
        bindKeyParts( sqlAcc, keyObj, 0 );
        sqlAcc.execute();
    }
    
    private void createMissingMappings( Collection<IndexedWord> mappingsToAdd, DataSetKey keyObj,
        LagoDbObjType objectType )
        throws ComoException
    {
        // The six columns are fixed, and key parts the DataSetKey lacks are inserted as a literal
        // 0. A two-part key gives VALUES ( :1, :2, :3, :4, :5, 0 ), and a one-part key ends with
        // :4, 0, 0.
        String sqlValues = "ioziswkeyi, iozflgi, ioztyps, iozobjkeyi, iozvarkeyi, iozobjkey2i";
        String sqlBinds = ":1, :2, :3, :4";
        if( 3 == keyObj.getKeyList().length )
        {
            sqlBinds += ", :5, :6";
        }
        else if( 2 == keyObj.getKeyList().length )
        {
            sqlBinds += ", :5, 0";
        }
        else
        {
            sqlBinds += ", 0, 0";
        }
        
        String sql = "INSERT INTO ioz ( " + sqlValues + " ) VALUES ( " + sqlBinds + " )";
        sqlAcc.compile( sql );
        // Object key parts and type stay bound across executions and only the word key and flag
        // are rebound per word, so one compile serves the whole batch.
        bindKeyParts( sqlAcc, keyObj, 3 );
        sqlAcc.bind( 2, objectType.value );
        for( IndexedWord word : mappingsToAdd )
        {
            sqlAcc.bind( 0, word.getWordIndex() );
            sqlAcc.bind( 1, word.isArchiveable() ? IozFlags.ARCHIVEABLE.getBitMask() : IozFlags.NONE.getBitMask() );
            sqlAcc.execute();
        }
    }
    
    private void createMissingWords( Collection<IndexedWord> indexedWords, LanKeyObj lanKey )
        throws ComoException
    {
        // For every word at index 0, a fresh isw key is reserved up front. This happens even when
        // the cache or a uniqueness conflict later supplies an existing key instead.
        List<IndexedWord> newWords = new ArrayList<IndexedWord>();
        for( IndexedWord word : indexedWords )
        {
            if( 0 == word.getWordIndex() )
            {
                word.setWordIndex( getNextIswKey() );
                newWords.add( word );
            }
        }
        IswKeyObj wordIndex;
        String sql = "INSERT INTO isw ( iswlankeyi, iswworc, iswkeyi ) VALUES ( :1, :2, :3 )";
        sqlAcc.compile( sql );
        sqlAcc.bind( 0, lanKey.getLankeyi() );
        for( IndexedWord word : newWords )
        {
            // A word already in the master data cache takes its existing key and is not inserted.
            wordIndex = masterData.getWordKey( word.getLocalizedWord() );
            if( null != wordIndex )
            {
                word.setWordIndex( wordIndex.getIswkeyi() );
            }
            else
            {
                // The localized word is stored, matching the lookups.
                sqlAcc.bind( 1, word.getLocalizedWord().getWord() );
                sqlAcc.bind( 2, word.getWordIndex() );
                try
                {
                    sqlAcc.execute();
                    // Counted only when the insert succeeds, so words resolved from the cache or
                    // after a conflict are not counted as new.
                    statistics.incNewWordCount();
                }
                catch( ComoException e )
                {
                    // On a uniqueness violation the existing row's key is loaded and replaces the
                    // reserved key; any other error propagates unchanged.
                    if( ErrorType.DATABASE_UNIQUENESS_VIOLATION.equals( e.getErrorType() ) )
                    {
                        wordIndex = getWordIndex( word.getLocalizedWord() );
                        if( null == wordIndex )
                        {
                            throw new RuntimeException( "Word already exists, but cannot be loaded!" );
                        }
                        word.setWordIndex( wordIndex.getIswkeyi() );
                        // recompile...
                        sqlAcc.compile( sql );
                        sqlAcc.bind( 0, lanKey.getLankeyi() );
                    }
                    else
                    {
                        throw e;
                    }
                }
                // Recording the resolved key lets later words with the same localized word take it
                // from the cache instead of the database.
                masterData.addWord( new IswKeyObj( word.getWordIndex() ), word.getLocalizedWord() );
            }
        }
    }
    
    /**
     * Returns null when no isw row has this language and word text; the language comes from the
     * LocalizedWord itself, not from a separate parameter.
     */
    private synchronized IswKeyObj getWordIndex( LocalizedWord word )
        throws ComoException
    {
        IswKeyObj iswKey = null;
        String sql = "SELECT iswkeyi FROM isw WHERE iswlankeyi = :1 AND iswworc = :2";
        sqlAcc.compile( sql );
        sqlAcc.bind( 0, word.getLankey() );
        sqlAcc.bind( 1, word.getWord() );
        sqlAcc.execute();
        if( sqlAcc.fetch() )
        {
            iswKey = new IswKeyObj( sqlAcc.getLongValue( 0 ) );
        }
        sqlAcc.endSelect();
        return iswKey;
    }
    
    private int getNextIswKey()
        throws ComoException
    {
        // Draws the next iswkeyi from the database's key manager for table isw.
        return sqlAcc.getDb().getKeyMgr().newKey( sqlAcc, "isw", "iswkeyi" );
    }
    
    /**
     * Gets the SQL key params for the given DataSetKey.
     * 
     * @param keyObj
     *            the object key
     * @return the sql key params
     */
    private List<String> getSQLKeyParts( DataSetKey keyObj )
    {
        List<String> result = new ArrayList<String>();
        result.add( "iozobjkeyi" );
        // The columns depend only on key length: one part gives iozobjkeyi, two parts add
        // iozvarkeyi, and three add iozobjkey2i.
        if( 1 < keyObj.getKeyList().length )
        {
            result.add( "iozvarkeyi" );
        }
        if( 2 < keyObj.getKeyList().length )
        {
            result.add( "iozobjkey2i" );
        }
        return result;
    }
    
    /**
     * Bind all key parts to the given query.
     * 
     * @param query
     *            the query object
     * @param keyObj
     *            the object key
     * @param beginIndex
     *            index in the query, where the parts should be bound
     * @throws ComoException
     *             an error occurred
     */
    private void bindKeyParts( Query<?> query, DataSetKey keyObj, int beginIndex )
        throws ComoException
    {
        for( int i = 0; i < keyObj.getKeyList().length; i++ )
        {
            // Key fields are read as longs in getKeyList order, which lines them up with the
            // column order from getSQLKeyParts.
            query.bind( i + beginIndex, keyObj.getLongField( keyObj.getKeyList()[i] ) );
        }
    }
    
    /**
     * Bind all key parts to the given prepared statement.
     * 
     * @param sqlAcc
     *            the sql access object
     * @param keyObj
     *            the object key
     * @param beginIndex
     *            index in the query, where the parts will be bound to
     * @throws ComoException
     *             an error occurred.
     */
    private void bindKeyParts( SQLAccess sqlAcc, DataSetKey keyObj, int beginIndex )
        throws ComoException
    {
        for( int i = 0; i < keyObj.getKeyList().length; i++ )
        {
            sqlAcc.bind( i + beginIndex, keyObj.getLongField( keyObj.getKeyList()[i] ) );
        }
    }
}
