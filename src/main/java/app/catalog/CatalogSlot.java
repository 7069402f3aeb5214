/*
 * Carries only the slot's type, fixed at construction; AppCatalog.init builds one per entry of its
 * slot array.
 */
package app.catalog;

/**
 * One place of the default home screen, filled from the role or category its type names:
 * 1 Phone, 2 Messaging, 3 Browser, 4 Camera, 12 Gallery, 14 Clock, 15 Calculator, 18 Calendar,
 * 19 Settings, 20 Contacts; 5 to 11, 13, 16, 17 and 21 to 33 are the catalog's categories.
 */
public class CatalogSlot {
    public final int type;

    public CatalogSlot(int type) {
        this.type = type;
    }
}
