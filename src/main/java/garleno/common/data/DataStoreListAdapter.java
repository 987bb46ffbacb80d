package garleno.common.data;

import java.util.List;

/**
 * The list that a parser adds the items it reads to.
 */
public class DataStoreListAdapter<T>
{

  private final List<T> list;

  public DataStoreListAdapter( List<T> list )
  {
    this.list = list;
  }

  @SuppressWarnings( "unchecked" )
  public void add( Object item )
  {
    list.add( (T)item );
  }

}
