-- Lago database %MAJOR%.%MINOR%.%SERIAL% (H2), generated %DATE%

