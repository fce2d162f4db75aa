package com.drasalor.lago.lfc.scripting;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.lfc.cache.PreloadData;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.DefaultContextRevisor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.evaluator.DefaultErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.IEvaluator;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;

import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Connects the LFC placeholder data provider handling with the scripting module.<br>
 * The {@link IPlaceholderDataProvider} supplies the data to the script context and the interpreter;
 * the interpreter works with a {@link PlaceholderEvaluator}.<br>
 *  
 * With {@link PreloadData} buffered data can be handed in to accelerate calculations.
 *
 */
public class ScriptEvaluateHelperLFC
{
	/**
	 * Retrieves the result of the Field collection for a script.
	 * 
	 * @param script        {@code CompiledScript} of the object-field combination as determined by the compiler.
	 * @param context       List of objects that supplies the variables or values of the object-field combination as a collection.
	 * @param dataProvider  Data Provider, which can supply the actual data for the expressions. 
	 * @param locale        Locale to use.
	 * @return effective value of the script (expression)     
	 */
	public static final String getScriptResultUnsafe( final CompiledScript script,
			                                          final List<? extends DataSet> context,
			                                          final IPlaceholderDataProvider dataProvider,
			                                          final Locale locale 
			                                          )
	{
		return getScriptResult( script, context, dataProvider, locale, false );
	}

	/**
	 * Retrieves the result of the Field collection for a script.
	 * 
	 * @param script        {@code CompiledScript} of the object-field combination as determined by the compiler.
	 * @param context       List of objects that supplies the variables or values of the object-field combination as a collection.
	 * @param dataProvider  Data Provider, which can supply the actual data for the expressions.
	 * @param locale        Locale to use.
	 * @param preloadData   {@code PreloadData} the preloaded data.
	 * @return effective value of the script (expression)     
	 */
	public static final String getScriptResultUnsafe( final CompiledScript script, 
													  final List<? extends DataSet> context,
													  final IPlaceholderDataProvider dataProvider,
													  final Locale locale,
													  PreloadData preloadData
			                                          )
	{
		return getScriptResult( script, context, dataProvider, locale, false, preloadData );
	}

	/**
	 * Retrieves the result of the Field collection for a script, while securing the use against 
	 * fault reports.
	 * 
	 * @param script        {@code CompiledScript} of the object-field combination as determined by the compiler.
	 * @param context       List of objects that supplies the variables or values of the object-field combination as a collection.
	 * @param dataProvider  Data Provider, which can supply the actual data for the expressions. 
	 * @param locale        Locale to use.
	 * @return effective value of the script (expression)     
	 */
	public static final String getScriptResultSafe( final CompiledScript script, 
			                                           final List<? extends DataSet> context,
			                                           final IPlaceholderDataProvider dataProvider,
			                                           final Locale locale
			                                          )
	{
		return getScriptResult( script, context, dataProvider, locale, true );
	}

	/**
	 * Retrieves the result of the Field collection for a script.
	 * 
	 * @param script        {@code CompiledScript} of the object-field combination as determined by the compiler.
	 * @param context       List of objects that supplies the variables or values of the object-field combination as a collection.
	 * @param dataProvider  Data Provider, which can supply the actual data for the expressions. 
	 * @param isSave        Flag for secured retrieval, false = errors are passed on to the caller
	 * @param locale        Locale to use.
	 * @return effective value of the script (expression)     
	 */
	public static final String getScriptResult( final CompiledScript script, 
			                                    final List<? extends DataSet> context,
			                                    final IPlaceholderDataProvider dataProvider,
			                                    final Locale locale,
			                                    final boolean isSave
			                                  )
	{
		return getScriptResult( script, context, dataProvider, locale, isSave, null );
	}
	
	/**
	 * Retrieves the result of the Field collection for a script. The possibility of preloading is included in
	 * this interface.
	 * 
	 * @param script        {@code CompiledScript} of the object-field combination as determined by the compiler.
	 * @param context       List of objects that supplies the variables or values of the object-field combination as a collection.
	 * @param dataProvider  Data Provider, which can supply the actual data for the expressions. 
	 * @param isSave        Flag for secured retrieval, false = errors are passed on to the caller
	 * @param locale        Locale to use.
	 * @param preload       {@code PreloadData} the preloaded data.
	 * @return effective value of the script (expression)     
	 */
	public static final String getScriptResult( final CompiledScript script, 
			                                    final List<? extends DataSet> context,
			                                    final IPlaceholderDataProvider dataProvider,
			                                    final Locale locale,
			                                    final boolean isSave,
			                                    final PreloadData preload
			                                  )
	{
		// No evaluation happens without a script; callers get null here, never the empty string
		// that a swallowed failure gives.
		if( null == script || script.isNoScript() )
			return null;
		
		// Each call builds its own context, stamped with the current time, so two calls can see
		// different "now" values.
		final Context contextHdl = new Context(new DefaultContextRevisor(), dataProvider, Calendar.getInstance().getTime(), locale );
		// Null entries in the list are skipped; the others are handed to the context in list
		// order.
		for ( final DataSet dataSet : context )
			if( null != dataSet )
				contextHdl.set( dataSet );
		// The preload may be null; the overloads without a preload parameter pass null here.
		contextHdl.setPreloadData( preload );
		contextHdl.setScriptField( script.fieldName );
		
		if( isSave )
		{
			// In safe mode, debug output is switched off for the evaluation. The previous state is
			// remembered so it can be restored only if it was on.
			final boolean wasOn = Debug.isOn();
			if( wasOn )
				Debug.off();
			try{
				return executeInternal( script, contextHdl, dataProvider);
			}
			catch ( Throwable t )
			{
				return "";
			}
			finally
			{
				// This runs on both the normal return and the catch path, so debug output is back
				// on before the method returns.
				if( wasOn )
					Debug.on();
			}
		}
		else
			return executeInternal( script, contextHdl, dataProvider );
	}

	private static String executeInternal( final CompiledScript script,
			                               final Context contextHdl,
			                               final IPlaceholderDataProvider dataProvider )
	{
		// A new evaluator and interpreter are made for every call, so no state carries over
		// between evaluations.
		final IEvaluator evaluator =  new PlaceholderEvaluator( null, null, null, new DefaultErrorHandler(), "", false, false );
		final ScriptInterpreter interpreter = new ScriptInterpreter( dataProvider, evaluator);
		interpreter.setScript(script);
		return interpreter.calculateResult(contextHdl);
	}
	
	/**
	 * Utility method to extract all FTYBEZC of the scripts, i.e. the field names referenced
	 * with an AFLAFL_ or AFLUSER0_ to AFLUSER4_ prefix.
	 * 
	 * @param scriptList  compiled scripts to inspect
	 * @return Set<String>  the field names without prefix
	 */
	public static Set<String> extractFtybezc( final Collection<CompiledScript> scriptList )
	{
		
		Set<String> ftybezcList = new HashSet<>();
		// The anchors make the whole token text match, and group 1 keeps the part after the
		// prefix. For example, "AFLUSER2_PRICE" gives "PRICE", "AFLUSER5_X" gives nothing, and
		// "AFLAFL_" gives an empty name.
		Pattern prefixPattern = Pattern.compile( "^(?:AFLAFL_|AFLUSER[0-4]_)(.*)$" );
		
		// Null and empty scripts are skipped. The HashSet drops names that several scripts share.
		for( CompiledScript script : scriptList )
			if( null !=  script && !script.isNoScript() )
			{
				for(ScriptLexer.Token token : script.getCodeArray() )
					doExtract( token, ftybezcList, prefixPattern );
			}
		return ftybezcList;
	}
	
	private static void doExtract( final ScriptLexer.Token token, final Set<String> ftybezcList, final Pattern prefixPattern )
	{
		// Only tokens that carry text can hold a field name; plain operator and delimiter tokens
		// are ignored.
		if( token instanceof ScriptLexer.TokenAndValue )
		{
			String tokenText = ((ScriptLexer.TokenAndValue)token).getTokenText();
			if( null == tokenText )
				return;
			Matcher matcher = prefixPattern.matcher( tokenText );
			if( matcher.find() )
				ftybezcList.add( matcher.group( 1 ) );
		}
	}
}
