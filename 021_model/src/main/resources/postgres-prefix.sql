-- Lago database %MAJOR%.%MINOR%.%SERIAL% (PostgreSQL), generated %DATE%

