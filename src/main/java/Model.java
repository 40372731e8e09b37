/*
 * Observable base class whose notifyChanged calls setChanged first, which notifyObservers needs
 * before it will notify observers.
 */
import java.io.Serializable;
import java.util.Observable;

abstract class Model extends Observable implements Serializable
{
   void notifyChanged() {
      setChanged();
      notifyObservers(); }
}
