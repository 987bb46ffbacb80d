package garleno.common.data.parsers;

import garleno.common.data.DataReaderContext;

/**
 * A reader of one kind of JSON reply, handed the parsed value by JsonParser.
 */
public abstract class JsonDataParser
{

  protected final DataReaderContext context;

  protected JsonDataParser( DataReaderContext context )
  {
    this.context = context;
  }

  public abstract void parse( Object json ) throws ParserException;

}
