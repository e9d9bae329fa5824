package app.web;

// A screen whose messages an ActionHandler of kind 1 handles (the QR scanner).
public interface DialogHost {
}
