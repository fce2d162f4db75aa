package com.drasalor.lago.lfc.placeholder;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.placeholder.evaluator.DefaultErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.IErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.token.ITokenParser;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.tools.format.IFormatter;

import java.util.Locale;

/**
 * Factory-Methoden zur Erzeugung von Statischen Platzhaltertypen.
 */
public class Placeholders
{
    
    /**
     * Only static factory methods are offered, so no instances are created.
     */
    private Placeholders()
    {
        
    }
    
    /**
     * @return Den Standard-Ersatztext "-".
     */
    public static String getDefaultReplacement()
    {
        return "-";
    }
    
    /**
     * @return einen Standard-IFormatter
     */
    public static IFormatter newDefaultFormatter()
    {
        return new DefaultFormatter();
    }
    
    /**
     * @return Erzeugt einen Standard-Error-Handler
     */
    public static IErrorHandler newDefaultErrorHandler()
    {
        return new DefaultErrorHandler();
    }
    
    /**
     * Erzeugt einen Kontext mit dem Locale der aktuellen Session.
     * @throws ComoException 
     */
    public static Context newContext(SQLAccess sqlAcc) throws ComoException
    {
        // The locale is read from the current session at call time, so contexts built in different
        // sessions can differ.
        return newContext(sqlAcc, LagoSession.getCurrent().getLocale());
    }
    
    /**
     * Erzeugt einen Kontext mit einem vorgegebenen Locale, welcher die Daten aus einer Datenbank bezieht.
     * @throws ComoException 
     */
    public static Context newContext(SQLAccess sqlAcc, Locale locale) throws ComoException
    {
        // The current date comes from the database access once, at the moment the context is
        // built.
        Context cntx = new Context(new PlaceholderDataProviderCursorFactory(sqlAcc), 
                sqlAcc.getCurrentDate(),
                locale);
        
        return cntx;
    }

    /**
     * Erzeugt einen Evaluator, welcher die Platzhalter aus einer Datenbank auflöst.
     * Mit dem Locale der aktuellen Session.
     * @throws ComoException 
     */
    public static IPlaceholderEvaluator newEvaluator(SQLAccess sqlAcc) throws ComoException
    {
        return newEvaluator(sqlAcc, LagoSession.getCurrent().getLocale());
    }
    
    /**
     * Erzeugt einen Evaluator, welcher die Platzhalter aus einer Datenbank auflöst.
     * Mit vorgegebenem Locale.
     */
    public static IPlaceholderEvaluator newEvaluator(SQLAccess sqlAcc, Locale locale)
    {
        // Unlike the session-based overload, this one declares no ComoException.
        return PlaceholderEvaluator.newEvaluator(sqlAcc, locale);
    }
    
    /**
     * Erzeugt einen Eigenschaften-Update, welcher die Platzhalter aus einer Datenbank auflöst.
     * @throws ComoException 
     */
    public static IPlaceholderMarkUpdater newMarkUpdater(SQLAccess sqlAcc) throws ComoException
    {
        // Every call builds its own data provider factory, formatter and error handler, so nothing
        // is shared between mark updaters or with the context.
        IPlaceholderMarkUpdater markUpd = PlaceholderMarkUpdaterFactory.createMarkUpdater( 
                    new PlaceholderDataProviderCursorFactory(sqlAcc), 
                    Placeholders.newDefaultFormatter(), 
                    Placeholders.newDefaultErrorHandler(), 
                    Placeholders.newEvaluator(sqlAcc));
        
        // The context is set after construction and is built from the current session's locale,
        // the same locale the evaluator above was given.
        markUpd.setContext(Placeholders.newContext(sqlAcc));
        
        return markUpd;
    }
    
    /**
     * Noch nicht implementiert; liefert immer null.
     */
    public static ITokenParser newTokenParser(SQLAccess sqlAcc)
    {
        return null;
    }
    
}
