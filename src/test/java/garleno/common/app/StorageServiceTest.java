/*
 * Checks that the lock file is exclusive: a second create fails while the lock is held and
 * succeeds again after removal. The final remove leaves no lock behind for later runs.
 */
package garleno.common.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StorageServiceTest
{

  @Test
  public void onlyOneInstanceHoldsTheLock()
  {
    StorageService storage = StorageService.getInstance();
    assertTrue( storage.createLockFile() );
    assertFalse( storage.createLockFile() );
    storage.removeLockFile();
    assertTrue( storage.createLockFile() );
    storage.removeLockFile();
  }

}
