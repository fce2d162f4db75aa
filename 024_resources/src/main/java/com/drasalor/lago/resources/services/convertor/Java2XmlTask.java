/*
 * Describes the public instance methods of a Java class as an XML file with class, method,
 * parameters, return and throws elements. The static execute reads -classname and -destfile pairs
 * into a fresh task. The instance execute then runs doExecute and rewraps any exception as a
 * ComoException. doExecute loads the class by name, writes one method element per qualifying
 * method, and uses getTypeName to shorten every parameter, return and exception type.
 */
package com.drasalor.lago.resources.services.convertor;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.XmlOutput;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class Java2XmlTask
{
    private String classname;
    private String destfile;

    public String getClassname()
    {
        return classname;
    }

    public void setClassname(final String classname)
    {
        this.classname = classname;
    }

    public String getDestfile()
    {
        return destfile;
    }

    public void setDestfile(final String destfile)
    {
        this.destfile = destfile;
    }

    public void execute() throws ComoException
    {
        try
        {
            doExecute();
        }
        catch (final Exception e)
        {
            // Only the cause's toString survives; a missing destfile reaches the caller here as a
            // ComoException built from the NullPointerException thrown below.
            throw new ComoException( e.toString(), ErrorType.UNDEFINED );
        }
    }

    /**
     * Writes the public instance methods of a java class into an xml file.
     * If the java class is not found (in the classpath), the error is logged.
     */
    private void doExecute() throws IOException
    {
        Class<?> clazz = null;
        try {
            // The class must be on the classpath; if it is not, the catch below only logs the
            // error and no file is written.
            clazz = Class.forName( classname );

            // Checked after the class load, so an unknown class with no destfile is reported only
            // as the class error.
            if ( destfile == null )
            {
                throw new NullPointerException( "Required attribute 'destfile' missing." );
            }

            final XmlOutput xo = new XmlOutput( destfile, "UTF-8" );

            xo.setPrettyXml( true );
            xo.startElement( "class" );
            xo.addAttribute( "ns", clazz.getPackage().getName() );
            xo.addAttribute( "name", clazz.getSimpleName() );

            // getDeclaredMethods includes no inherited methods and returns them in no particular
            // order, so method order in the file can vary between runs.
            for ( final Method method : clazz.getDeclaredMethods() )
            {
                if ( ! Modifier.isStatic( method.getModifiers() ) && Modifier.isPublic( method.getModifiers() ) )
                {
                    xo.startElement( "method" );
                    xo.addAttribute( "name", method.getName() );

                    xo.startElement( "parameters" );
                    final Class<?>[] args = method.getParameterTypes();
                    for ( int i = 0; i < args.length; i++ )
                    {
                        xo.startElement( "parameter" );
                        xo.addAttribute( "type", getTypeName( args[ i ] ) );
                        // Parameter names are not read from the class but numbered by position, so
                        // a two-argument method gets arg0 and arg1.
                        xo.addAttribute( "name", "arg" + i );
                        xo.endElement( "parameter" );
                    }
                    xo.endElement( "parameters" );

                    xo.startElement( "return" );
                    xo.addAttribute( "type", getTypeName( method.getReturnType() ) );
                    xo.endElement( "return" );

                    final Class<?>[] exceptions = method.getExceptionTypes();
                    // The throws element is written only when the method declares at least one
                    // exception.
                    if ( exceptions.length > 0 )
                    {
                        xo.startElement( "throws" );
                        for ( final Class<?> exception : exceptions )
                        {
                            xo.startElement( "exception" );
                            xo.addAttribute( "type", getTypeName( exception ) );
                            xo.endElement( "exception" );
                        }
                        xo.endElement( "throws" );
                    }

                    xo.endElement( "method" );
                }
            }
            xo.endElement( "class" );

            xo.close();
        } catch (ClassNotFoundException e) {
            Logger.APPLICATION.error( "Error executing Java2XmlTask->doExecute method. ", e );
        }

    }


    /**
     * Peels array levels into a [] suffix, takes the canonical name of the element type and
     * shortens java.lang types to their simple name: java.lang.String[][] gives String[][],
     * java.util.Map stays as is, and int, whose getPackage is null, stays int.
     */
    private String getTypeName( Class<?> arg )
    {
        final StringBuilder suffix = new StringBuilder();

        while ( arg.isArray() )
        {
            suffix.append( "[]" );
            arg = arg.getComponentType();
        }

        String name = arg.getCanonicalName();
        if ( arg.getPackage() != null )
        {
            if ( arg.getPackage().getName().equals( "java.lang" ) )
            {
                name = arg.getSimpleName();
            }
        }
        return name + suffix;
    }


    public static void execute( final String[] args ) throws ComoException
    {
        final Java2XmlTask task = new Java2XmlTask();

        // Arguments are read as flag and value pairs; an unknown flag is skipped together with the
        // value after it, and a flag in last position with no value makes args[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for ( int i = 0; i < args.length; i+=2 )
        {
            final String name = args[ i ];
            if ( "-classname".equals( name ) )
            {
                task.classname = args[ i + 1 ];
            }
            else if ( "-destfile".equals( name ) )
            {
                task.destfile = args[ i + 1 ];
            }
        }

        task.execute();
    }

    public static void main( String[] args ) throws ComoException
    {
        final String[] defaultArgs = {
                "-classname",
                Java2XmlTask.class.getName(),
                "-destfile",
                "java.xml" };

        // With no arguments the task describes this class itself into java.xml in the working
        // directory.
        if ( args.length == 0 )
        {
            args = defaultArgs;
        }
        if ( args.length > 0 )
        {
            execute( args );
        }

        else
        {
            Logger.APPLICATION.info( "Converts Java classes into XML." );
            Logger.APPLICATION.info( "" );
            Logger.APPLICATION.info( " -classname             Fully qualified name of the class to convert." );
            Logger.APPLICATION.info( " -destfile              Path of the destination file." );
        }
    }

}
