// Stand-in for Realm Java (io.realm): the base class of stored model classes. Realm needs its
// Gradle bytecode transformer and Android-only native libraries, so this package is a small
// replacement that keeps each class's objects as a JSON list in the app's files dir.
package io.realm;

public abstract class RealmObject {
}
