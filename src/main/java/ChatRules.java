/*
 * Keyword rules map words in a line of input to responses, which are file names, read from a rules
 * file in the data directory. loadRules must run first: it writes a default file if none exists,
 * then turns each line into a rule that registers itself in a shared static table. getResponse
 * scores every rule against the input and rotates through the winner's responses, keeping the
 * chosen response's flag for getLastFlag.
 */
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

final class ChatRules
{
	private String responses [];
	private String keywords [];
	private boolean responseFlags [];
	private static int ruleCount;
	private static ChatRules [] rules;
	private static int lastRule;
	private static boolean lastFlag;

	static final String rulesFileName = new String ( "regles.txt" );
	static boolean enabled = true;

	private static int responseIndex = 0;
		
	/**
	 * Tokens are keywords, then ":", then responses, each optionally followed by "p" or "g". A
	 * rule lacking keywords or responses is not registered, so every stored rule has non-empty
	 * arrays.
	 */
	private ChatRules ( String [] tokens , int nb )
	{
		responses = null;
		keywords = null;
		responseFlags = null;
		int i , j , kwc , rc;
		i = j = rc = kwc = 0;
		// compter les mots-cles avant le separateur ":"
		while ( i < nb && ! tokens [ i ].equals ( ":" ) )
		{
			kwc ++;
			i ++;
		}
		i++; // passer le separateur
		while ( i < nb )
		{
			if ( ! tokens [ i ].equals ( "p" ) && ! tokens [ i ].equals ( "g" ) )
				rc++;
			i ++;
		}
		if ( kwc == 0 || rc == 0 ) return;
		keywords = new String [ kwc ];
		responses = new String [ rc ];
		responseFlags = new boolean [ rc ];
		// construire le tableau des mots-cles
		i = 0;
		while ( i < nb && ! tokens [ i ].equals ( ":" ) )
		{
			keywords [ i ] = tokens [ i ];
			i ++;
		}
		// sauter le separateur
		i ++;
		j = 0;
		while ( i < nb )
		{
			if ( tokens [ i ].equals ( "p" ) || tokens [ i ].equals ( "g" ) )
			{				
				if ( j > 0 )
				{
					// A marker sets the flag of the response before it, "p" to true and "g" to
					// false. For example "a.jpg g b.jpg" gives false, true.
					responseFlags [ j - 1 ] = tokens [ i ].equals ( "p" );
				}
				i ++;
				continue;
			}
			responses [ j ] = tokens [ i ];
			responseFlags [ j ] = true;
			j ++;
			i ++;
		}
		rules [ ruleCount ] = this;
		ruleCount++;
	}
	
	/**
	 * Splits on spaces and double quotes, with state 0 between tokens and 1 inside one, and
	 * returns the count. Runs of separators give no empty tokens.
	 */
	private static int tokenize ( String line , String [] tokens )
	{
		int i , ti , start , state ;
		char c ;
		
		ti = start = state = 0;
		c = ' ';
		
		for ( i = 0 ; i < line.length () ; i ++ )
		{
			c = line.charAt ( i );
			switch ( state )
			{
				case 0:
					if ( c != ' ' && c != '"' )
					{
						start = i;
						state = 1;
					}
					break;
				case 1:
					if ( c == ' ' || c =='"' )
					{
						tokens [ ti ] = line.substring ( start , i );
						ti ++;
						state = 0;
					}
			}
		}
		// A token that runs to the end of the line has no closing separator, so it is stored here.
		if ( state == 1 && c != ' ' && c !='"' )
		{
			tokens [ ti ] = line.substring ( start , i );
			ti ++;
		}
		return ti;
	}
			
			
	// rules
	
	static void loadRules ()
	{
		DataInputStream st_in;
		String line;
		FileInputStream in;
		File file ;
		int nb;
		String [] tokens;
		
		rules = new ChatRules [ 1000 ];
		
		try
		{
			ruleCount = 0;
			lastFlag = true;
			file = new File ( AgendaEvent.dataDir , rulesFileName );
			
			if ( ! file.exists () )
			{
				FileOutputStream out = new FileOutputStream ( file );
				PrintStream print ;
				print = new PrintStream ( out );
				print.println ( LocalizedStrings.selectAsciiText ( LocalizedStrings.keywordFileHeaderMessages ) );
				print.println ( "argent imp\u00f4t imp\u00f4ts loyer taxe payer : argent.jpg g" );
				print.println ( "danse : danse.jpg g" );
				print.println ( "coiffeur : frankenstein.jpg g" );
				print.println ( "sport rugby match : sport.jpg g" );
				print.println ( "\u00e9cole : nuages.jpg g" );
				print.println ( "t\u00e9l\u00e9 t\u00e9l\u00e9vision tv : tvmouse.gif g" );
				print.println ( "voiture garage auto : voiture.jpg g course.jpg g" );
				print.println ( "piscine poisson mer : poisson.jpg g" );
				print.println ( "anniversaire gateau : gateau.jpg g" );
				print.println ( "mariage : mariage.jpg g" );
				print.println ( "edf nuit : eclairs-animation.gif g" );
				print.println ( "defaut : nuages.jpg g soleil.jpg g bateau.jpg g campagne.jpg g leverSoleil.jpg g jaune.jpg g colza.jpg g" );
				print.close ();
				out.close ();
			}
			
			in = new FileInputStream ( file );
			st_in = new DataInputStream ( in );					
			tokens = new String [ 200 ];
			while ( ( line = st_in.readLine () ) != null )
			{
				// Lines of two characters or fewer, and lines starting with "//", are skipped.
				if ( line.length () <= 2 ) continue;
				if ( line.charAt ( 0 ) == '/' && line.charAt ( 1 ) == '/' )
					continue;
				nb = tokenize ( line , tokens );
				new ChatRules ( tokens , nb );	
			}
			st_in.close ();
			in.close ();
		}
		catch ( IOException e )
			{
			}
	}
	
	
	/**
	 * Each input token equal to a keyword, ignoring case, adds one to the rule's score. Only a
	 * strictly higher score replaces the leader, so a tie keeps the earlier rule. For example,
	 * "match rugby" scores 2 on the sport rule. Returns empty when disabled, or when neither the
	 * input nor the default label matches.
	 */
	static String getResponse ( String answer )
	{
		String [] tokens;
		int nb , i , j , k , max;		
		
	    
		while ( enabled )
	    {
			tokens = new String [ 100 ];
			nb = tokenize ( answer , tokens );
			max = 0;
			lastRule = -1;
			for ( i = 0 ; i < ruleCount ; i ++ )
			{		
				k = 0;				
				for ( j = 0 ; j < rules [ i ].keywords.length ; j ++ )
				{
					for ( int k1 = 0 ; k1 < nb ; k1 ++ )
						if ( tokens [ k1 ].toUpperCase().equals ( rules [ i ].keywords [ j ].toUpperCase() ) )
							k++;
				}
				if ( k > max )
				{			
					max = k;
					lastRule = i;
				}
			}			
			// The shared counter rotates through the responses: with three responses and the
			// counter at 4, index 1 is chosen.
			responseIndex++;
			if ( max > 0 )
			{
				k = responseIndex % rules [ lastRule ].responses.length;
				lastFlag = rules [ lastRule ].responseFlags [ k ];
				return rules [ lastRule ].responses [ k ];
			}
	    	if ( answer.compareTo ( LocalizedStrings.selectAsciiText ( LocalizedStrings.defaultLabels ) ) == 0 )
	    		break;
	    	// aucun mot-cle trouve : reessayer avec le libelle par defaut
	    	responseIndex--;
	    	answer = LocalizedStrings.selectAsciiText ( LocalizedStrings.defaultLabels );
	    }
		return "";
	}
	
	static boolean getLastFlag () { return lastFlag; }
	
	/**
	 * Returns the first response, in rule order, that has no file in the data directory, or empty
	 * if all exist.
	 */
	static String findMissingFile ()
	{
		File f;
		
		for ( int i = 0 ; i < ruleCount ; i ++ )
		{
			for ( int j = 0 ; j < rules [ i ].responses.length ; j++ )
			{
				f = new File ( AgendaEvent.dataDir , rules [ i ].responses [ j ] );
				if ( ! f.exists() )
					return rules [ i ].responses [ j ];
			}
		}
		return "";
	}
}
